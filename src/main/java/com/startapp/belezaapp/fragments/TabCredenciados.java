/*
 * Shows a swipe-refreshable list of listings (name, address, phone, coordinates, distance and
 * more) fetched from a web service, either near the device's last known location or matching a
 * name and city filter. Once fine location permission is granted, findLocation reads the last
 * location and starts ProcessoBuscaSaloes, while the filter dialog starts ProcessoFiltraSaloes
 * instead. Each AsyncTask parses JSON into parallel string lists off the UI thread and passes them
 * through publishProgress to createListView, which builds SaloesLV rows and a new adapter.
 * ProcessoBuscaEstados and ProcessoBuscaCidades fill the state and city pickers, and the chosen
 * codes sit in fields that the dialog reads.
 */
package com.startapp.belezaapp.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.startapp.belezaapp.Funcoes;
import com.startapp.belezaapp.JSONParser;
import com.startapp.belezaapp.MaisDetalhes;
import com.startapp.belezaapp.MapaDetalhesTodos;
import com.startapp.belezaapp.R;
import com.startapp.belezaapp.UtilKt;
import com.startapp.belezaapp.Utils;
import com.startapp.belezaapp.adapters.SaloesAdapter;
import com.startapp.belezaapp.domain.SaloesLV;
import com.startapp.belezaapp.interfaces.RecyclerViewOnClickListenerHack;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener and row click listener: a swipe on the list calls onRefresh,
 * and a tap on a row, wired through SaloesAdapter in createListView, calls onClickListener.
 */
public class TabCredenciados extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewOnClickListenerHack {

    private LinearLayoutManager llm;
    private EditText filterNome;
    /**
     * Parallel lists: mEstados[i] is the display name whose service code is mEstadosCod[i], and
     * mCidades and mCidadeCod are paired the same way; carregaEstados and carregaCidades rebuild
     * each pair whole.
     */
    private ArrayList<String> mEstados, mEstadosCod, mCidades, mCidadeCod;
    private ArrayAdapter<String> mEstadosAdp, mCidadesAdp;
    private AutoCompleteTextView autoCompleteTextView, autoCompleteTextViewCid;
    /**
     * An empty string means nothing is chosen; the state code is set when a state is picked and
     * drives the city lookup, while the city code is what the filter dialog sends as cidcodigo.
     */
    private String codEstSelecionado = "", codCidSelecionado = "", mensagemTips = "", titleTips = "";
    private FusedLocationProviderClient mFusedLocationClient;
    private SuperRecyclerView mRecyclerView;
    private RelativeLayout layout_without_register;
    private ProgressLinearLayout progressActivity;
    private Button btnVerTodosSaloes;
    /**
     * Built on the first tap of the filter menu item and reused afterwards, so viewFiltros keeps
     * its entered values between openings.
     */
    private MaterialDialog mdFiltros;
    /**
     * Inflated once without a parent so it can be placed in the filter dialog later; its inputs
     * are looked up in onCreateView before the dialog exists.
     */
    private View viewFiltros;
    /**
     * Empty-state icons: the marker icon is used when the nearby search returns nothing, and the
     * filter icon when a filter search returns nothing.
     */
    private Drawable emptyDrawable, emptyFilterDrawable;
    private Context context;
    /**
     * Request code that onRequestPermissionsResult compares against to recognise the answer to the
     * location permission request.
     */
    private static final int REQUEST_PERMITION_CODE = 11;
    /**
     * Rows currently shown, replaced on every createListView call and read by the show-all button.
     */
    private List<SaloesLV> mList;

    @Nullable
    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters here: the filter inputs and list views are looked up before any listener
        // or background task can use them, and the location lookup and the state fetch are started
        // last.
        View view = inflater.inflate(R.layout.tab_credenciado, container, false);

        // The host activity is kept as the context for every adapter, task and intent in this
        // fragment.
        context = getActivity();
        Funcoes funcoes = new Funcoes(context);

        setHasOptionsMenu(true);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // Clears the SDK's current access token each time this view is created.
        AccessToken.setCurrentAccessToken(null);

        viewFiltros = View.inflate(getContext(), R.layout.view_filtrar_saloes, null);

        //filtros
        autoCompleteTextView = viewFiltros.findViewById(R.id.autocomplete_filter_estado);
        autoCompleteTextViewCid = viewFiltros.findViewById(R.id.autocomplete_filter_cidade);
        filterNome = viewFiltros.findViewById(R.id.filter_nome);
        Button filterLimparNome = viewFiltros.findViewById(R.id.clearFilterNome);
        Button filterLimparEstado = viewFiltros.findViewById(R.id.clearFilterEstado);
        Button filterLimparCidade = viewFiltros.findViewById(R.id.clearFilterCidade);

        //components
        layout_without_register = view.findViewById(R.id.fragment_sem_registro);
        mRecyclerView = view.findViewById(R.id.rv_saloes);
        btnVerTodosSaloes = view.findViewById(R.id.btnVerTodosSaloes);

        // Stays hidden until createListView receives at least one row.
        btnVerTodosSaloes.setVisibility(View.GONE);

        emptyDrawable = new IconicsDrawable(context, FontAwesome.Icon.faw_map_marker)
                .colorRes(R.color.primary_color);

        emptyFilterDrawable = new IconicsDrawable(context, FontAwesome.Icon.faw_filter)
                .colorRes(R.color.primary_color);

        progressActivity = view.findViewById(R.id.progressActivitySaloes);

        llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        CircleProgressBar circleProgressBar = view.findViewById(R.id.progressBar);
        circleProgressBar.setColorSchemeColors(Color.parseColor("#eb088d"), Color.parseColor("#C2185B"), Color.RED);

        // A pull-to-refresh gesture calls onRefresh, which repeats the location lookup and the
        // nearby search.
        mRecyclerView.setRefreshListener(this);
        mRecyclerView.setRefreshingColorResources(android.R.color.holo_purple, R.color.primary_color_light, R.color.primary_color, android.R.color.holo_red_light);

        mensagemTips = funcoes.RecuperaPreferencias("mensagemTips");
        titleTips = funcoes.RecuperaPreferencias("titleTips");

        // Opens MapaDetalhesTodos with every current row that has a latitude; mList is filled by
        // createListView, which is also the only place that makes this button visible.
        btnVerTodosSaloes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> nome = new ArrayList<>();
                ArrayList<String> endereco = new ArrayList<>();
                ArrayList<String> telefone = new ArrayList<>();
                ArrayList<String> cidade = new ArrayList<>();
                ArrayList<String> latitude = new ArrayList<>();
                ArrayList<String> longitude = new ArrayList<>();
                ArrayList<String> email = new ArrayList<>();
                ArrayList<String> imagem = new ArrayList<>();
                ArrayList<String> distancia = new ArrayList<>();
                ArrayList<String> codigo = new ArrayList<>();

                // Rows with an empty latitude are skipped, and each kept row adds one entry to all
                // ten lists, so index i means the same listing in every list; for example, three
                // rows with one empty latitude give lists of two entries.
                for (int i = 0; i < mList.size(); i++) {
                    if(!mList.get(i).getLatitude().equals("")) {
                        nome.add(mList.get(i).getNome());
                        endereco.add(mList.get(i).getEndereco());
                        telefone.add(mList.get(i).getTelefone());
                        cidade.add(mList.get(i).getCidade());
                        latitude.add(mList.get(i).getLatitude());
                        longitude.add(mList.get(i).getLongitude());
                        email.add(mList.get(i).getEmail());
                        imagem.add(mList.get(i).getImagem());
                        distancia.add(mList.get(i).getDistancia());
                        codigo.add(mList.get(i).getCodigo());
                    }
                }
                Intent i = new Intent();
                i.setClass(context, MapaDetalhesTodos.class);
                i.putExtra("todos", true);
                i.putExtra("nome", nome);
                i.putExtra("endereco", endereco);
                i.putExtra("telefone", telefone);
                i.putExtra("cidade", cidade);
                i.putExtra("latitude", latitude);
                i.putExtra("longitude", longitude);
                i.putExtra("email", email);
                i.putExtra("imagem", imagem);
                i.putExtra("distancia", distancia);
                i.putExtra("codigo", codigo);
                startActivity(i);
            }
        });
        // Clear buttons inside the filter view. Clearing the state also clears the city, because
        // the city list depends on the chosen state, while clearing only the city leaves the state
        // code as it is.
        filterLimparNome.setOnClickListener(v -> filterNome.setText(""));
        filterLimparEstado.setOnClickListener(v -> {
            autoCompleteTextViewCid.setText("");
            autoCompleteTextView.setText("");
            codEstSelecionado = "";
            codCidSelecionado = "";
        });
        filterLimparCidade.setOnClickListener(v -> {
            autoCompleteTextViewCid.setText("");
            codCidSelecionado = "";
        });
        // Without fine location permission the fragment asks for it, and the nearby search waits
        // for onRequestPermissionsResult; with permission already granted, findLocation runs at
        // once.
        if (getActivity() != null
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMITION_CODE);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMITION_CODE);
            }
        } else {
            findLocation();
        }

        // States are fetched on every view creation, independent of location, so the filter dialog
        // has its state list ready.
        new ProcessoBuscaEstados(context).execute();

        // Maps the picked state name back to its code by scanning mEstados. With duplicate names
        // the last match wins, because the loop does not stop early. A non-empty code then starts
        // the city fetch, which replaces the city adapter.
        autoCompleteTextView.setOnItemClickListener((parent, itemView, position, id) -> {
            String estado = autoCompleteTextView.getText().toString();
            for (int i = 0; i < mEstados.size(); i++) {
                if (mEstados.get(i).equals(estado)) {
                    codEstSelecionado = mEstadosCod.get(i);
                }
            }
            if(!codEstSelecionado.equals("")) {
                new ProcessoBuscaCidades(context).execute(codEstSelecionado);
            }
        });

        // When the state field loses focus, any text that does not exactly equal one of the
        // adapter's entries is erased, so only a listed state can remain; for example, a partial
        // name typed before leaving the field is cleared. The stored state code is not changed
        // here.
        autoCompleteTextView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // on focus off
                String str = autoCompleteTextView.getText().toString();
                // If states have not loaded yet there is no adapter, the loop is skipped and the
                // field is cleared.
                ListAdapter listAdapter = autoCompleteTextView.getAdapter();
                if (listAdapter != null)
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        String temp = listAdapter.getItem(i).toString();
                        if (str.compareTo(temp) == 0) {
                            return;
                        }
                    }
                autoCompleteTextView.setText("");
            }
        });

        // The same name-to-code scan for cities; the resulting codCidSelecionado is what the
        // filter dialog sends.
        autoCompleteTextViewCid.setOnItemClickListener((parent, itemView, position, id) -> {
            String cidade = autoCompleteTextViewCid.getText().toString();
            for (int i = 0; i < mCidades.size(); i++) {
                if (mCidades.get(i).equals(cidade)) {
                    codCidSelecionado = mCidadeCod.get(i);
                }
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu that holds the filter item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_saloes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("CheckResult")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens the dialog; every other item goes to the default handling.
        if (item.getItemId() == R.id.men_filtrar_saloes) {
            boolean showAutoDismiss = true;
            // The dialog is created once with UtilKt.showAlertCustomView and kept in mdFiltros,
            // and later taps only show it again.
            if (mdFiltros == null) {
                String positive = getString(R.string.filtrar);
                String negative = getString(R.string.limpar);
                String title = getString(R.string.selecione_filtros);
                mdFiltros = UtilKt.showAlertCustomView(context, title, viewFiltros, positive, negative, showAutoDismiss,
                        materialDialog -> {
                            // The city code is used only while the city field still has text, so
                            // clearing that field by hand drops the code even if codCidSelecionado
                            // is still set.
                            String cidade = !autoCompleteTextViewCid.getText().toString().equals("") ? codCidSelecionado : "";
                            String descricao = !filterNome.getText().toString().equals("") ? filterNome.getText().toString() : "";
                            // tipo encodes which filters are present: city and name give 3, name
                            // alone gives 2, and city alone or nothing gives 1. For example, the
                            // name Ana with a chosen city sends tipo 3, Ana and that city code,
                            // while a city alone sends tipo 1, an empty description and the city
                            // code.
                            String tipo;
                            if (!cidade.equals("") && !descricao.equals("")) {
                                tipo = "3";
                            } else if (!descricao.equals("")) {
                                tipo = "2";
                            } else {
                                tipo = "1";
                            }
                            // Rows from this task are shown without distance text whatever tipo is
                            // sent, because its onProgressUpdate always passes 2 to
                            // createListView.
                            new ProcessoFiltraSaloes(context).execute(tipo, descricao, cidade);
                            return null;
                        },
                        materialDialog -> {
                            // Clear resets every filter input and both codes, then calls
                            // findLocation so the list goes back to nearby results; any exception
                            // is printed and the action still returns.
                            try {
                                autoCompleteTextViewCid.setText("");
                                autoCompleteTextView.setText("");
                                filterNome.setText("");
                                codEstSelecionado = "";
                                codCidSelecionado = "";
                                findLocation();
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }, true);
                mdFiltros.show();
            } else {
                mdFiltros.show();
            }
            // Returning true marks the filter item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickListener(View view, int position) {
        // Reads the tapped row from the adapter currently attached, which createListView replaces
        // on each non-empty load.
        SaloesAdapter adapter = (SaloesAdapter) mRecyclerView.getAdapter();
        SaloesLV item = adapter.getItemSalao(position);

        // Sends one listing's fields as single string extras to MaisDetalhes; distancia already
        // holds the formatted label for nearby rows and is empty for filtered rows.
        Intent i = new Intent();
        i.setClass(context, MaisDetalhes.class);
        i.putExtra("todos", false);
        i.putExtra("isContato", false);
        i.putExtra("nome", item.getNome());
        i.putExtra("endereco", item.getEndereco());
        i.putExtra("telefone", item.getTelefone());
        i.putExtra("cidade", item.getCidade());
        i.putExtra("latitude", item.getLatitude());
        i.putExtra("longitude", item.getLongitude());
        i.putExtra("email", item.getEmail());
        i.putExtra("imagem", item.getImagem());
        i.putExtra("distancia", item.getDistancia());
        i.putExtra("codigo", item.getCodigo());
        i.putExtra("mensagem", item.getMensagem());
        i.putExtra("sistema", item.getSiscodigo());
        i.putExtra("credenciado", item.getCredenciado());
        startActivity(i);
    }

    @Override
    public void onRefresh() {
        // Refreshing only repeats the nearby search; any active name or city filter is not applied
        // again.
        findLocation();
    }

    /**
     * Rebuilds the state names and codes as parallel lists and sets a new adapter on the state
     * field. Entries are read by index up to nome.size(), so codigo must be at least that long;
     * both come from the same parse loop, which adds one entry to each list per JSON object.
     */
    private void carregaEstados(ArrayList<String> codigo, ArrayList<String> nome, ArrayList<String> sigla) {

        mEstados = new ArrayList<>();
        mEstadosCod = new ArrayList<>();

        for (int i = 0; i < nome.size(); i++) {
            mEstados.add(nome.get(i));
            mEstadosCod.add(codigo.get(i));
        }

        mEstadosAdp = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mEstados);
        autoCompleteTextView.setAdapter(mEstadosAdp);

    }

    /**
     * The same rebuild for cities; picking a new state replaces the previous city list completely.
     */
    private void carregaCidades(ArrayList<String> codigo, ArrayList<String> nome) {

        mCidades = new ArrayList<>();
        mCidadeCod = new ArrayList<>();

        for (int i = 0; i < nome.size(); i++) {
            mCidades.add(nome.get(i));
            mCidadeCod.add(codigo.get(i));
        }

        mCidadesAdp = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mCidades);
        autoCompleteTextViewCid.setAdapter(mCidadesAdp);

    }

    /**
     * Turns the parallel lists into SaloesLV rows and shows them, or shows an empty-state message.
     * tipo 1 marks nearby results and any other value marks filtered ones. Each list is read at
     * index i for every i below nome.size(), so all lists need at least that many entries; any
     * exception is printed and ends the update at that point.
     */
    private void createListView(String tipo, ArrayList<String> nome, ArrayList<String> endereco, ArrayList<String> telefone, ArrayList<String> cidade,
                                ArrayList<String> latitude, ArrayList<String> longitude, ArrayList<String> email, ArrayList<String> imagem,
                                ArrayList<String> distancia, ArrayList<String> codigo, ArrayList<String> abreviatura,
                                ArrayList<String> credenciado, ArrayList<String> siscodigo, ArrayList<String> mensagem) {
        // Reset first, so mList is empty whenever no rows arrive.
        mList = new ArrayList<>();

        try {
            if (!nome.isEmpty() && nome.size() >= 1) {
                // Nearby rows get distance text built from the distancia string resource, a colon,
                // the value and KM; for example, a value of 2.5 becomes the label followed by ":
                // 2.5 KM".
                if (tipo.equals("1")) {
                    // Switches back to content only when another state, such as loading or empty,
                    // is showing.
                    if (!progressActivity.isContent()) {
                        progressActivity.showContent();
                    }
                    for (int i = 0; i < nome.size(); i++) {
                        SaloesLV par = new SaloesLV(nome.get(i), endereco.get(i),
                                telefone.get(i), cidade.get(i),
                                latitude.get(i), longitude.get(i), email.get(i),
                                imagem.get(i), getString(R.string.distancia) + ": " + distancia.get(i) + " KM", codigo.get(i)
                        , abreviatura.get(i), credenciado.get(i), siscodigo.get(i), mensagem.get(i));
                        mList.add(par);
                    }
                } else {
                    // Filtered rows get an empty distance string.
                    if (!progressActivity.isContent()) {
                        progressActivity.showContent();
                    }
                    for (int i = 0; i < nome.size(); i++) {
                        SaloesLV par = new SaloesLV(nome.get(i), endereco.get(i),
                                telefone.get(i), cidade.get(i),
                                latitude.get(i), longitude.get(i), email.get(i),
                                imagem.get(i), "", codigo.get(i)
                        , abreviatura.get(i), credenciado.get(i), siscodigo.get(i), mensagem.get(i));
                        mList.add(par);
                    }
                }

                // A new adapter is created for each non-empty result, with this fragment set as
                // its click listener so that row taps reach onClickListener.
                SaloesAdapter adapter = new SaloesAdapter(getActivity(), context, mList);
                adapter.setRecyclerViewOnClickListenerHack(this);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setClickable(true);

                // This is the only place the show-all button is made visible; onCreateView starts
                // it hidden.
                if (nome.size() > 0) {
                    btnVerTodosSaloes.setVisibility(View.VISIBLE);
                }
            } else {
                // With no rows, the message depends on the source, and showEmpty is skipped when
                // the empty view is already showing, so a repeated empty result does not draw it
                // again.
                if (tipo.equals("1")) {
                    //aviso de nenhum prestador proximo
                    if (!progressActivity.isEmpty()) {
                        progressActivity.showEmpty(emptyDrawable, getString(R.string.nenhum_salao_proximo),
                                getString(R.string.nenhum_proximo_msg));
                    }
                } else {
                    //aviso de filtro não encontrou nenhum prestador
                    if (!progressActivity.isEmpty()) {
                        progressActivity.showEmpty(emptyFilterDrawable, getString(R.string.nenhum_salao_encontrado),
                                getString(R.string.nenhum_encontrado_msg));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * findLocation does not check the permission itself; a SecurityException thrown while
     * getLastLocation is registered is caught and printed.
     */
    @SuppressLint("MissingPermission")
    private void findLocation() {
        // Pending location batches are flushed first, and the last known location is read only
        // after that completes. A null location, returned when none is cached, ends the chain
        // without a search, so the list keeps whatever it was showing.
        mFusedLocationClient.flushLocations().addOnCompleteListener(task -> {
            try {
                // Passing the activity ties the success listener to the activity's lifecycle.
                mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), location -> {
                    if (location != null) {
                        // Coordinates are sent as decimal strings, for example 10.25 and -20.5,
                        // and become the latitude and longitude query parameters.
                        new ProcessoBuscaSaloes(context).execute(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                    }
                });
            } catch (SecurityException exc) {
                exc.printStackTrace();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the location request code is handled. If the permission is still missing, the same
        // request is made again; once it is granted, the nearby search starts.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Fragment", "request: " + requestCode);
        if (requestCode == REQUEST_PERMITION_CODE) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_PERMITION_CODE);
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_PERMITION_CODE);
                }
            } else {
                findLocation();
            }
        }
    }

    /**
     * Fetches the state list for paicodigo 1 on a background thread and passes codes and names to
     * carregaEstados through publishProgress, so the adapter is set on the UI thread. As an inner
     * class it calls the fragment's methods directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class ProcessoBuscaEstados extends AsyncTask<String, ArrayList<String>, Integer> {

        private Context context;

        ProcessoBuscaEstados(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            String requestUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaEstados_v2&paicodigo=1";
            ArrayList<String> codigo = new ArrayList<>();
            ArrayList<String> nome = new ArrayList<>();
            ArrayList<String> sigla = new ArrayList<>();
            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.getJSONFromUrl(requestUrl);

            // A null response or a JSONException leaves the lists empty or partly filled, and they
            // are published anyway, which produces an empty adapter rather than no adapter.
            if (json != null) {
                try {
                    JSONArray array = json.getJSONArray("result");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Each object that parses adds exactly one entry to every list, an
                            // empty string when the field is empty, which keeps the three lists
                            // index-aligned.
                            if (!obj.getString("Est_Codigo").isEmpty()) {
                                codigo.add(obj.getString("Est_Codigo"));
                            } else {
                                codigo.add("");
                            }
                            if (!obj.getString("Est_Nome").isEmpty()) {
                                nome.add(obj.getString("Est_Nome"));
                            } else {
                                nome.add("");
                            }
                            if (!obj.getString("Est_Sigla").isEmpty()) {
                                sigla.add(obj.getString("Est_Sigla"));
                            } else {
                                sigla.add("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Published in the order codigo, nome, sigla, which onProgressUpdate reads as indices
            // 0, 1 and 2.
            publishProgress(codigo, nome, sigla);

            return 1;
        }

        /**
         * Runs on the UI thread, so the adapter is set here rather than in doInBackground.
         */
        @Override
        protected void onProgressUpdate(ArrayList<String>... values) {
            ArrayList<String> codigo = values[0];
            ArrayList<String> nome = values[1];
            ArrayList<String> sigla = values[2];
            carregaEstados(codigo, nome, sigla);
        }
    }

    /**
     * Fetches the cities of one state, given as the single execute argument, and hands codes and
     * names to carregaCidades on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class ProcessoBuscaCidades extends AsyncTask<String, ArrayList<String>, Integer> {

        private Context context;

        public ProcessoBuscaCidades(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... strings) {

            String estado = strings[0];
            // The state code, taken from mEstadosCod, goes into estcodigo unchanged.
            String requestUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaCidades_v2&estcodigo=" + estado;
            ArrayList<String> codigo = new ArrayList<>();
            ArrayList<String> nome = new ArrayList<>();
            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.getJSONFromUrl(requestUrl);

            if (json != null) {
                try {
                    JSONArray array = json.getJSONArray("result");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (!obj.getString("Cid_Codigo").isEmpty()) {
                                codigo.add(obj.getString("Cid_Codigo"));
                            } else {
                                codigo.add("");
                            }
                            if (!obj.getString("Cid_Nome").isEmpty()) {
                                nome.add(obj.getString("Cid_Nome"));
                            } else {
                                nome.add("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The order codigo then nome matches values[0] and values[1] in onProgressUpdate.
            publishProgress(codigo, nome);

            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            try {
                this.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(ArrayList<String>... values) {
            ArrayList<String> codigo = values[0];
            ArrayList<String> nome = values[1];
            carregaCidades(codigo, nome);
        }
    }

    /**
     * Nearby search: execute takes a latitude string and then a longitude string, asks
     * buscaClientesRaio for listings around that point and passes the result to createListView as
     * tipo 1.
     */
    @SuppressLint("StaticFieldLeak")
    public class ProcessoBuscaSaloes extends AsyncTask<String, ArrayList<String>, Integer> {

        private Context context;

        ProcessoBuscaSaloes(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... strings) {

            String latitude = strings[0];
            String longitude = strings[1];

            // Coordinates are appended exactly as String.valueOf produced them.
            String requestUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaClientesRaio&latitude=" + latitude + "&longitude=" + longitude;
            Log.e("buscaClientesRaio", requestUrl);

            ArrayList<String> codigo = new ArrayList<>();
            ArrayList<String> nome = new ArrayList<>();
            ArrayList<String> endereco = new ArrayList<>();
            ArrayList<String> telefone = new ArrayList<>();
            ArrayList<String> cidade = new ArrayList<>();
            ArrayList<String> latitudeS = new ArrayList<>();
            ArrayList<String> longitudeS = new ArrayList<>();
            ArrayList<String> email = new ArrayList<>();
            ArrayList<String> imagem = new ArrayList<>();
            ArrayList<String> distancia = new ArrayList<>();
            ArrayList<String> abreviatura = new ArrayList<>();
            ArrayList<String> credenciado = new ArrayList<>();
            ArrayList<String> siscodigo = new ArrayList<>();
            ArrayList<String> mensagem = new ArrayList<>();
            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.getJSONFromUrl(requestUrl);

            // Fourteen parallel lists get one entry per parsed object. Empty fields become empty
            // strings, except Imagem, which gets a fixed URL, and Sis_Codigo, which defaults to 2.
            if (json != null) {
                try {
                    JSONArray array = json.getJSONArray("result");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (!obj.getString("Codigo").isEmpty()) {
                                codigo.add(obj.getString("Codigo"));
                            } else {
                                codigo.add("");
                            }
                            if (!obj.getString("Nome").isEmpty()) {
                                nome.add(obj.getString("Nome"));
                            } else {
                                nome.add("");
                            }
                            if (!obj.getString("Endereco").isEmpty()) {
                                endereco.add(obj.getString("Endereco"));
                            } else {
                                endereco.add("");
                            }
                            if (!obj.getString("Telefone").isEmpty()) {
                                telefone.add(obj.getString("Telefone"));
                            } else {
                                telefone.add("");
                            }
                            if (!obj.getString("Cidade").isEmpty()) {
                                cidade.add(obj.getString("Cidade"));
                            } else {
                                cidade.add("");
                            }
                            if (!obj.getString("Latitude").isEmpty()) {
                                latitudeS.add(obj.getString("Latitude"));
                            } else {
                                latitudeS.add("");
                            }
                            if (!obj.getString("Longitude").isEmpty()) {
                                longitudeS.add(obj.getString("Longitude"));
                            } else {
                                longitudeS.add("");
                            }
                            if (!obj.getString("Email").isEmpty()) {
                                email.add(obj.getString("Email"));
                            } else {
                                email.add("");
                            }
                            if (!obj.getString("Imagem").isEmpty()) {
                                imagem.add(obj.getString("Imagem"));
                            } else {
                                imagem.add("http://about:blank");
                            }
                            if (!obj.getString("Distancia").isEmpty()) {
                                distancia.add(obj.getString("Distancia"));
                            } else {
                                distancia.add("");
                            }
                            if (!obj.getString("Abreviatura").isEmpty()) {
                                abreviatura.add(obj.getString("Abreviatura"));
                            } else {
                                abreviatura.add("");
                            }
                            if (!obj.getString("Credenciado").isEmpty()) {
                                credenciado.add(obj.getString("Credenciado"));
                            } else {
                                credenciado.add("");
                            }
                            if (!obj.getString("Sis_Codigo").isEmpty()) {
                                siscodigo.add(obj.getString("Sis_Codigo"));
                            } else {
                                siscodigo.add("2");
                            }
                            if (!obj.getString("Mensagem").isEmpty()) {
                                mensagem.add(obj.getString("Mensagem"));
                            } else {
                                mensagem.add("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The publish order differs from the parse order: nome is index 0 and codigo index 9.
            // onProgressUpdate unpacks by these exact positions, so both must change together.
            publishProgress(nome, endereco, telefone, cidade, latitudeS, longitudeS, email,
                    imagem, distancia, codigo, abreviatura, credenciado, siscodigo, mensagem);

            return 1;
        }

        @Override
        protected void onProgressUpdate(ArrayList<String>... values) {
            ArrayList<String> nome = values[0];
            ArrayList<String> endereco = values[1];
            ArrayList<String> telefone = values[2];
            ArrayList<String> cidade = values[3];
            ArrayList<String> latitude = values[4];
            ArrayList<String> longitude = values[5];
            ArrayList<String> email = values[6];
            ArrayList<String> imagem = values[7];
            ArrayList<String> distancia = values[8];
            ArrayList<String> codigo = values[9];
            ArrayList<String> abreviatura = values[10];
            ArrayList<String> credenciado = values[11];
            ArrayList<String> siscodigo = values[12];
            ArrayList<String> mensagem = values[13];

            // tipo 1 makes createListView add the distance label and choose the nearby empty
            // message.
            createListView("1", nome, endereco, telefone, cidade, latitude, longitude, email, imagem, distancia, codigo,
                    abreviatura, credenciado, siscodigo, mensagem);
        }
    }

    /**
     * Filter search: execute takes tipo, description and city code, queries buscaClientesFiltro
     * and shows the results through createListView as tipo 2.
     */
    @SuppressLint("StaticFieldLeak")
    public class ProcessoFiltraSaloes extends AsyncTask<String, ArrayList<String>, Integer> {

        private Context context;

        ProcessoFiltraSaloes(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... strings) {

            String tipo = strings[0];
            String descricao = strings[1];
            String cidade = strings[2];

            String descicaoTemp = "";

            // The description is URL-encoded; if encoding throws, only spaces and ampersands are
            // escaped by hand. For example, Ana & Bia becomes Ana+%26+Bia through URLEncoder, or
            // Ana%20%26%20Bia through the fallback.
            try {
                descicaoTemp = URLEncoder.encode(descricao, "UTF8");
            } catch (Exception e) {
                descicaoTemp = descricao.replace(" ", "%20").replace("&", "%26");
            }

            // The city code is appended without encoding and is empty when no city applies.
            String requestUrl = Utils.HOST_URL_SSL + "/Service.php?metodo=buscaClientesFiltro&tipo=" + tipo + "&descricao=" + descicaoTemp + "&cidcodigo=" + cidade;
            Log.e("url filtrar", requestUrl);

            ArrayList<String> codigo = new ArrayList<>();
            ArrayList<String> nome = new ArrayList<>();
            ArrayList<String> endereco = new ArrayList<>();
            ArrayList<String> telefone = new ArrayList<>();
            ArrayList<String> cidadeArray = new ArrayList<>();
            ArrayList<String> latitude = new ArrayList<>();
            ArrayList<String> longitude = new ArrayList<>();
            ArrayList<String> email = new ArrayList<>();
            ArrayList<String> imagem = new ArrayList<>();
            ArrayList<String> distancia = new ArrayList<>();
            ArrayList<String> abreviatura = new ArrayList<>();
            ArrayList<String> credenciado = new ArrayList<>();
            ArrayList<String> siscodigo = new ArrayList<>();
            ArrayList<String> mensagem = new ArrayList<>();
            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.getJSONFromUrl(requestUrl);

            // Parsing matches the nearby search, except that empty Credenciado and Sis_Codigo
            // values both default to 1 here.
            if (json != null) {
                try {
                    JSONArray array = json.getJSONArray("result");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            if (!obj.getString("Codigo").isEmpty()) {
                                codigo.add(obj.getString("Codigo"));
                            } else {
                                codigo.add("");
                            }
                            if (!obj.getString("Nome").isEmpty()) {
                                nome.add(obj.getString("Nome"));
                            } else {
                                nome.add("");
                            }
                            if (!obj.getString("Endereco").isEmpty()) {
                                endereco.add(obj.getString("Endereco"));
                            } else {
                                endereco.add("");
                            }
                            if (!obj.getString("Telefone").isEmpty()) {
                                telefone.add(obj.getString("Telefone"));
                            } else {
                                telefone.add("");
                            }
                            if (!obj.getString("Cidade").isEmpty()) {
                                cidadeArray.add(obj.getString("Cidade"));
                            } else {
                                cidadeArray.add("");
                            }
                            if (!obj.getString("Latitude").isEmpty()) {
                                latitude.add(obj.getString("Latitude"));
                            } else {
                                latitude.add("");
                            }
                            if (!obj.getString("Longitude").isEmpty()) {
                                longitude.add(obj.getString("Longitude"));
                            } else {
                                longitude.add("");
                            }
                            if (!obj.getString("Email").isEmpty()) {
                                email.add(obj.getString("Email"));
                            } else {
                                email.add("");
                            }
                            if (!obj.getString("Imagem").isEmpty()) {
                                imagem.add(obj.getString("Imagem"));
                            } else {
                                imagem.add("http://about:blank");
                            }
                            if (!obj.getString("Distancia").isEmpty()) {
                                distancia.add(obj.getString("Distancia"));
                            } else {
                                distancia.add("");
                            }
                            if (!obj.getString("Abreviatura").isEmpty()) {
                                abreviatura.add(obj.getString("Abreviatura"));
                            } else {
                                abreviatura.add("");
                            }
                            if (!obj.getString("Credenciado").isEmpty()) {
                                credenciado.add(obj.getString("Credenciado"));
                            } else {
                                credenciado.add("1");
                            }
                            if (!obj.getString("Sis_Codigo").isEmpty()) {
                                siscodigo.add(obj.getString("Sis_Codigo"));
                            } else {
                                siscodigo.add("1");
                            }
                            if (!obj.getString("Mensagem").isEmpty()) {
                                mensagem.add(obj.getString("Mensagem"));
                            } else {
                                mensagem.add("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Same publish order as the nearby search, so the indices read in onProgressUpdate
            // line up.
            publishProgress(nome, endereco, telefone, cidadeArray, latitude, longitude, email,
                    imagem, distancia, codigo, abreviatura, credenciado, siscodigo, mensagem);

            return 1;

        }

        @Override
        protected void onProgressUpdate(ArrayList<String>... values) {
            ArrayList<String> nome = values[0];
            ArrayList<String> endereco = values[1];
            ArrayList<String> telefone = values[2];
            ArrayList<String> cidade = values[3];
            ArrayList<String> latitude = values[4];
            ArrayList<String> longitude = values[5];
            ArrayList<String> email = values[6];
            ArrayList<String> imagem = values[7];
            ArrayList<String> distancia = values[8];
            ArrayList<String> codigo = values[9];
            ArrayList<String> abreviatura = values[10];
            ArrayList<String> credenciado = values[11];
            ArrayList<String> siscodigo = values[12];
            ArrayList<String> mensagem = values[13];

            // tipo 2 gives rows without distance text and the filter empty message, whichever tipo
            // was sent to the service.
            createListView("2", nome, endereco, telefone, cidade, latitude, longitude, email, imagem, distancia, codigo, abreviatura, credenciado, siscodigo, mensagem);
        }
    }
}
