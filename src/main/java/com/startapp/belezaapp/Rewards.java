/*
 * Builds the toolbar, the drawer and a ViewPager fed by TabsRewardsAdapter under a
 * SlidingTabLayout. It then starts ProcessoTotalPontos with the session id to fill the total text
 * view. Back goes to MenuPrincipal rather than closing the screen the default way.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.startapp.belezaapp.adapters.TabsRewardsAdapter;

import customfonts.MyTextView2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loyalty points of the logged client: the total, the points history tab and the tab of items to
 * redeem.
 */
public class Rewards extends AppCompatActivity {

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);

        Funcoes funcoes = new Funcoes(context, this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbRewards);
        setSupportActionBar(toolbar);
        setTitle("");

        TextView titulo = (TextView) findViewById(R.id.title_app_actionbar);
        titulo.setText(getResources().getString(R.string.menuRewards));

        funcoes.CriaNavigationDrawer(this, toolbar);

        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.stl_tabs);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(new TabsRewardsAdapter(getSupportFragmentManager(), context));

        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.md_grey_200));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.primary_color_dark));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);

        // The task starts after the tabs are set up; the total keeps the layout's text until the
        // response arrives.
        new ProcessoTotalPontos((MyTextView2) findViewById(R.id.txtRewardsTotalPontos)).execute(funcoes.RecuperaPreferencias("id"));
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MenuPrincipal already in the task and closes whatever
        // sits above it; super is not called.
        startActivity(it);
    }

    /**
     * Shows the points total of the session id passed to execute. TabRewardsItens runs it on a bare
     * {@code new Rewards()}, so it uses only the view it is given, never this activity.
     */
    public class ProcessoTotalPontos extends AsyncTask<String, String, Integer> {

        /**
         * The target of every published total, set once by the constructor.
         */
        private MyTextView2 txtTotalPontos;

        public ProcessoTotalPontos(MyTextView2 txtTotalPontos) {
            this.txtTotalPontos = txtTotalPontos;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Only the session id is sent.
            String sUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaTotalPontos&id=" + params[0];
            Log.e("Url TotalPontos", sUrl);

            JSONObject json = new JSONParser().getJSONFromUrl(sUrl);
            // On a null response or a missing result key, nothing is published and the text view
            // is left unchanged.
            if (json != null) {
                try {
                    JSONArray result = json.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        // Every row is published in turn, so when there are several rows the text
                        // ends up showing the last one's Total_Pontos.
                        publishProgress(result.getJSONObject(i).getString("Total_Pontos"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // This runs on the UI thread, where setting the text is allowed.
            txtTotalPontos.setText(values[0]);
        }
    }
}
