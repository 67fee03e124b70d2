/*
 * Builds a toolbar with an up arrow and a titled header. It then sets up a ViewPager whose
 * TabsNovoItemComandaAdapter receives the comanda code from the launching intent, and binds that
 * pager to a SlidingTabLayout for the tab row.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.startapp.belezaapp.adapters.TabsNovoItemComandaAdapter;

/**
 * Adds an item to the comanda in extra "comCodigo": a product tab and a service tab, each of which
 * closes this screen after its insert.
 */
public class NovoItemComanda extends AppCompatActivity {

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_item_comanda);

        // Funcoes gets both the context and the activity; here it only supplies the status bar
        // height.
        Funcoes funcoes = new Funcoes(context, this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbNovoItemComanda);
        setSupportActionBar(toolbar);
        setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // From KitKat on, the toolbar gets top padding equal to the status bar height, so its
        // content starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0);
        }
        TextView titulo = (TextView) findViewById(R.id.title_app_actionbar);
        titulo.setText(getString(R.string.novo_item_comanda));

        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.stl_tabs);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        // A missing extra reaches the adapter as null.
        mViewPager.setAdapter(new TabsNovoItemComandaAdapter(getSupportFragmentManager(), context,
                getIntent().getStringExtra("comCodigo")));

        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.md_grey_200));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.primary_color_dark));
        mSlidingTabLayout.setDistributeEvenly(true);
        // This call must come after the colour and distribution calls, because setViewPager builds
        // the tabs and reads the distribute flag at that moment.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
