/*
 * Shows the commission tabs for one professional over a date range, which by default runs from
 * seven days ago to today. onCreate reads the id, professional code, name and manager flag from
 * preferences. It then sets up two date pickers that bound each other and puts a
 * TabsCommissionsAdapter, built from the shown dates and profCodigo, into the ViewPager. The
 * search button and picking a professional both call atualizaComissoes, which sets a new adapter
 * from the same fields. For a manager, ProcessoProfissional loads the professionals in the
 * background, and the menu item can open the picker dialog only after that task has built
 * adpFilterProfissional.
 */
package com.startapp.belezaapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.startapp.belezaapp.adapters.FilterAdapter;
import com.startapp.belezaapp.adapters.TabsCommissionsAdapter;
import com.startapp.belezaapp.domain.FilterLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;

import customfonts.MyTextView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Commission extends AppCompatActivity{

    private Context context = this;
    /**
     * Stays null until ProcessoProfissional's onProgressUpdate builds it, so the menu handler
     * checks it before opening the dialog that uses it.
     */
    private FilterAdapter adpFilterProfissional;
    private MaterialSpinner edtDataIni, edtDataFim;
    private TextView txtNomeProfissional;
    /**
     * Both start as the current moment, and onCreate moves startTime back seven days. Picking a
     * date with set(year, month, day) keeps each one's time of day.
     */
    private Calendar startTime = Calendar.getInstance();
    private Calendar endTime = Calendar.getInstance();
    private DatePickerDialog datePickerDialogStart;
    private DatePickerDialog datePickerDialogEnd;
    private boolean isFirstClick = true;
    /**
     * ProcessoProfissional fills this with one FilterLV per professional, and
     * adpFilterProfissional is built over it.
     */
    private ArrayList filterListProfissional = new ArrayList();
    /**
     * id is sent as the id parameter to the professionals service. profCodigo chooses whose
     * commissions the tabs show and changes when a manager picks someone else. isGestor is
     * compared with "1" to turn on the manager features.
     */
    private String id, profCodigo, nomeProfissional, isGestor;
    private Button btnPesquisarComissoes;

    private Toolbar toolbar;
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);

        Funcoes funcoes = new Funcoes(context, this);
        toolbar = (Toolbar) findViewById(R.id.tbComissoes);
        setSupportActionBar(toolbar);
        setTitle("");

        TextView titulo = (TextView) findViewById(R.id.title_app_actionbar);
        titulo.setText(getResources().getString(R.string.menuComissoes));

        funcoes.CriaNavigationDrawer(this, toolbar);

        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.stl_tabs);
        mViewPager = (ViewPager)findViewById(R.id.container);
        btnPesquisarComissoes = (Button) findViewById(R.id.btnPesquisarComissoes);

        // All four come from stored preferences, read once per creation of the activity.
        id =  funcoes.RecuperaPreferencias("id");
        profCodigo = funcoes.RecuperaPreferencias("pescodigo");
        nomeProfissional = funcoes.RecuperaPreferencias("usunome");
        isGestor = funcoes.RecuperaPreferencias("gestor");

        txtNomeProfissional = (TextView)findViewById(R.id.txtNomeProfissional);
        btnPesquisarComissoes = (Button)findViewById(R.id.btnPesquisarComissoes);

        txtNomeProfissional.setText(nomeProfissional);

        // Sets the default start to seven days before today; a run on the 10th of a month starts
        // the range on the 3rd.
        startTime.add(Calendar.DAY_OF_MONTH, -7);

        edtDataIni = (MaterialSpinner) findViewById(R.id.selDataIni);
        edtDataFim = (MaterialSpinner) findViewById(R.id.selDataFim);
        // With no key listener the fields can't be typed into, so dates change only through the
        // pickers and always stay in dd/MM/yyyy.
        edtDataIni.setKeyListener(null);
        edtDataIni.setText(new SimpleDateFormat("dd/MM/yyyy").format(startTime.getTime()));
        edtDataFim.setKeyListener(null);
        edtDataFim.setText(new SimpleDateFormat("dd/MM/yyyy").format(endTime.getTime()));

        // The start picker opens on startTime. On a pick it stores the date, shows it and
        // collapses the field, then resets both bounds.
        datePickerDialogStart = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                startTime.set(year, month, dayOfMonth);
                edtDataIni.setText(new SimpleDateFormat("dd/MM/yyyy").format(startTime.getTime()));
                edtDataIni.collapse();
                // Both bounds are reapplied after each pick, because a new start moves the end
                // picker's minimum and a new end moves the start picker's maximum. This keeps the
                // range ordered.
                datePickerDialogStart.getDatePicker().setMaxDate(endTime.getTimeInMillis());
                datePickerDialogEnd.getDatePicker().setMinDate(startTime.getTimeInMillis());
            }
        }, startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH),
                startTime.get(Calendar.DAY_OF_MONTH));

        // Works like the start picker but for endTime, with the same bound refresh afterwards.
        datePickerDialogEnd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                endTime.set(year, month, dayOfMonth);
                edtDataFim.setText(new SimpleDateFormat("dd/MM/yyyy").format(endTime.getTime()));
                edtDataFim.collapse();
                datePickerDialogStart.getDatePicker().setMaxDate(endTime.getTimeInMillis());
                datePickerDialogEnd.getDatePicker().setMinDate(startTime.getTimeInMillis());
            }
        }, endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH),
                endTime.get(Calendar.DAY_OF_MONTH));

        // Initial bounds: the start may go no later than today and the end no earlier than the
        // default start.
        datePickerDialogStart.getDatePicker().setMaxDate(endTime.getTimeInMillis());
        datePickerDialogEnd.getDatePicker().setMinDate(startTime.getTimeInMillis());

        // Tapping either date field opens its picker; the field text is set only by the picker
        // callbacks.
        edtDataIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialogStart.show();

            }
        });

        edtDataFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialogEnd.show();
            }
        });

        // The tab adapter gets the range as text: the shown start date plus "%2000:00" and the
        // shown end date plus "%2023:59". %20 is a URL-encoded space, so the range covers whole
        // days, from 00:00 on the first day to 23:59 on the last.
        TabsCommissionsAdapter tabs = new TabsCommissionsAdapter(getSupportFragmentManager(), context, edtDataIni.getText().toString()+"%2000:00",
                edtDataFim.getText().toString()+"%2023:59", profCodigo);

        mViewPager.setAdapter(tabs);

        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.md_grey_200));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.primary_color_dark));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setTextSize(10);
        // Links the tab strip to the ViewPager once, after its first adapter is set.
        mSlidingTabLayout.setViewPager(mViewPager);

        // The search button rereads the shown dates and the current profCodigo.
        btnPesquisarComissoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atualizaComissoes();
            }
        });

        // Only a manager sees the professional's name and gets the professionals list; anyone else
        // stays on the stored profCodigo.
        if (isGestor.equals("1")){
            txtNomeProfissional.setVisibility(View.VISIBLE);
            new ProcessoProfissional(context).execute();
        } else {
            txtNomeProfissional.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a searchable list dialog over adpFilterProfissional. The caller must make sure that
     * adapter exists, because this method dereferences it.
     */
    public void openDialogProfissional(){
        final AlertDialog.Builder builderDialog = new AlertDialog.Builder(context);
        final View builderView = LayoutInflater.from(Commission.this).inflate(R.layout.filter_general, null);

        final SuperRecyclerView rvFilter = (SuperRecyclerView) builderView.findViewById(R.id.rv_filter_any);
        TextView edtFilter = (TextView) builderView.findViewById(R.id.edt_filter_any);
        MyTextView2 tvFilter = (MyTextView2) builderView.findViewById(R.id.toolbar_title_filter);
        tvFilter.setText(context.getResources().getString(R.string.selecione_profissional));

        edtFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke passes the whole current text to the adapter's filter, which
                // narrows the list.
                adpFilterProfissional.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvFilter.setLayoutManager(llm);
        rvFilter.setAdapter(adpFilterProfissional);

        // The positive button has no listener, so it only closes the dialog.
        builderDialog
                .setPositiveButton(context.getResources().getString(R.string.fechar), null);

        builderDialog.setView(builderView);

        // The item click handler is set after show() because it needs the shown AlertDialog in
        // order to dismiss it when a professional is picked.
        final AlertDialog alertDialog = builderDialog.show();
        adpFilterProfissional.setRecyclerViewOnClickListenerHack(new RecyclerViewOnClickListenerHack(){
            @Override
            public void onClickListener(View view, int position) {
                clickFilterListProfissional(position, alertDialog);
            }
        });
    }

    /**
     * profCodigo is set before atualizaComissoes because that method reads it to build the tabs.
     * The dialog closes only after the refresh.
     */
    public void clickFilterListProfissional(int position, AlertDialog alertDialog){
        nomeProfissional = adpFilterProfissional.getItem(position).getFilter_text();
        txtNomeProfissional.setText(nomeProfissional);
        profCodigo = adpFilterProfissional.getItem(position).getFilter_cod();
        atualizaComissoes();
        alertDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_comissoes, menu);
        // The first menu item is visible only to a manager.
        if (isGestor.equals("1")){
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.icAltProf:
                // Both checks matter: the item is for managers, and the adapter is null until the
                // professionals have loaded. In either case the tap is consumed and nothing
                // happens.
                if (isGestor.equals("1")){
                    if (adpFilterProfissional != null){
                        try {
                            openDialogProfissional();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the ViewPager adapter with a new TabsCommissionsAdapter. It uses the shown dates
     * with the same 00:00 and 23:59 suffixes as onCreate, plus the current profCodigo.
     */
    public void atualizaComissoes(){
        TabsCommissionsAdapter tabs = new TabsCommissionsAdapter(getSupportFragmentManager(), context, edtDataIni.getText().toString()+"%2000:00",
                edtDataFim.getText().toString()+"%2023:59", profCodigo);
        mViewPager.setAdapter(tabs);

    }

    /**
     * Back starts MenuPrincipal with CLEAR_TOP and SINGLE_TOP. If MenuPrincipal is already in the
     * task, the activities above it, this one included, are finished and that instance is reused.
     */
    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.setClass(context, MenuPrincipal.class);
        startActivity(it);
    }

    /**
     * Loads the professionals for the stored id off the main thread, then creates the filter
     * adapter back on the main thread.
     */
    public class ProcessoProfissional extends AsyncTask<String, String, Boolean> {
        private Context context;

        public ProcessoProfissional(Context context){
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // The request names the buscaProfissionais method and passes the stored id.
            String sUrl = Utils.HOST_URL_SSL+"/Service.php?metodo=buscaProfissionais&id="+id;

            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObject = jsonParser.getJSONFromUrl(sUrl);

            // A null response or a JSON error leaves the list with whatever entries were added so
            // far, possibly none. The adapter is still built afterwards.
            if (jsonObject != null) {
                try {
                    JSONArray productArray = jsonObject.getJSONArray("profissionais");
                    // Each element's Pes_Codigo, Pes_Apelido and PAF_Imagem become the entry's
                    // code, text and image. A missing key throws JSONException, which ends the
                    // loop.
                    for (int i = 0; i < productArray.length(); i++) {

                        FilterLV lv = new FilterLV();

                        JSONObject jsonData = productArray.getJSONObject(i);

                        lv.setFilter_cod(jsonData.getString("Pes_Codigo"));
                        lv.setFilter_text(jsonData.getString("Pes_Apelido"));
                        lv.setFilter_image(jsonData.getString("PAF_Imagem"));
                        filterListProfissional.add(lv);
                    }
                } catch (JSONException e) {
                    Log.e("retorno catch", ""+e.getMessage());
                    e.printStackTrace();
                }
            }

            // publishProgress moves control to onProgressUpdate on the main thread, where the
            // adapter is created. The task reports true in every case.
            publishProgress();
            return true;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // From here on, the menu item can open the professional dialog.
            adpFilterProfissional = new FilterAdapter(context, filterListProfissional);
        }

        protected void onPostExecute(Boolean result) {

        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes into the arguments bundle, so it survives when the system
            // recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates without attaching to the container; the pager adds the view itself.
            View rootView = inflater.inflate(R.layout.fragment_commission, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            return rootView;
        }
    }

    /**
     * Pages a ViewPager with numbered PlaceholderFragment sections, shifted by one so that
     * position 0 gets section 1.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class above).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

    }
}
