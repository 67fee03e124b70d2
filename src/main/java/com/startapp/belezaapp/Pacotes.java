/*
 * Sets the toolbar title and the navigation drawer, then binds a ViewPager fed by
 * TabsPacotesAdapter to a SlidingTabLayout. Back does not close this screen the default way; it
 * sends the user to MenuPrincipal instead.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.startapp.belezaapp.adapters.TabsPacotesAdapter;

/**
 * Packages of the logged client's establishment: the tab of packages on sale and the tab of the
 * packages already bought.
 */
public class Pacotes extends AppCompatActivity {

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pacotes);

        Funcoes funcoes = new Funcoes(context, this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbPacotes);
        setSupportActionBar(toolbar);
        setTitle("");

        TextView titulo = (TextView) findViewById(R.id.title_app_actionbar);
        titulo.setText(getResources().getString(R.string.menuPacotes));

        funcoes.CriaNavigationDrawer(this, toolbar);

        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.stl_tabs);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(new TabsPacotesAdapter(getSupportFragmentManager(), context));

        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.md_grey_200));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.primary_color_dark));
        mSlidingTabLayout.setDistributeEvenly(true);
        // setViewPager builds the tabs, so it must come after the style and distribution settings.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. CLEAR_TOP together with SINGLE_TOP brings an existing
        // MenuPrincipal in the task to the front, closes the activities above it, and delivers
        // this intent to it instead of creating a new one.
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }
}
