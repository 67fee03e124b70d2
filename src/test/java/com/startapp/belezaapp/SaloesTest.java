/*
 * Drives salon discovery and a salon's screens through Robolectric with a fixed device location
 * and the stub backend. setUp grants location access and pins the network provider's last
 * position. The helpers lista and nomes read the salon list, and escolheNoPopup picks from a popup
 * menu. Tests wait with idleUntil for server data, click views, menus and dialog buttons, and
 * follow started intents into the next activity. They check screens, map camera targets and
 * database rows. Tests that expect a written row poll server.query inside idleUntil, rethrowing
 * its checked exception as an AssertionError.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.clicaItem;
import static com.startapp.belezaapp.TestSupport.idleUntil;
import static com.startapp.belezaapp.TestSupport.proximaTela;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.startapp.belezaapp.adapters.FeedBackAdapter;
import com.startapp.belezaapp.adapters.SaloesAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Salon discovery (list, map, filter) and a salon's details, reviews, join requests and recommendations. */
@RunWith(RobolectricTestRunner.class)
public class SaloesTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // the device is on Av. Paulista, São Paulo
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted, the provider enabled and a last known location stamped with
        // the current time, so every screen asking for a position finds this one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(-23.5614);
        aqui.setLongitude(-46.6559);
        aqui.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, aqui);
    }

    private static List<String> nomes(RecyclerView.Adapter<?> adapter) {
        List<String> nomes = new ArrayList<>();
        // The adapter is cast to SaloesAdapter, so only the salon list's adapter can be passed
        // here.
        for (int i = 0; i < adapter.getItemCount(); i++) nomes.add(((SaloesAdapter) adapter).getItemSalao(i).getNome());
        return nomes;
    }

    private static RecyclerView lista(Saloes saloes) {
        SuperRecyclerView lista = saloes.findViewById(R.id.rv_saloes);
        // The adapter is only set after the data loads. procura then returns the RecyclerView
        // inside the SuperRecyclerView, which counts and clicks use.
        idleUntil(() -> lista.getAdapter() != null);
        return TestSupport.procura(lista, RecyclerView.class);
    }

    @Test
    public void saloesPertoDaLocalizacaoEVerTodosNoMapa() {
        Saloes saloes = Robolectric.buildActivity(Saloes.class).setup().get();
        RecyclerView lista = lista(saloes);

        // within the radius, nearest first; Campinas and Rio are too far
        assertEquals(List.of("Studio Bella Vista", "Barbearia Dom Corte"), nomes(lista.getAdapter()));
        // The pinned position and the first salon's coordinates used as the camera target below
        // differ by 0.0032° in both latitude and longitude. That is about 356 m north-south and
        // 326 m east-west, roughly 0.48 km, shown as 0.5 KM.
        assertEquals("Distância: 0.5 KM", ((SaloesAdapter) lista.getAdapter()).getItemSalao(0).getDistancia());

        View verTodos = saloes.findViewById(R.id.btnVerTodosSaloes);
        assertEquals(View.VISIBLE, verTodos.getVisibility());
        verTodos.performClick();
        Intent intent = proximaTela(saloes);
        assertEquals(MapaDetalhesTodos.class.getName(), intent.getComponent().getClassName());
        // The map screen receives the same names in the same order as a string list extra.
        assertEquals(List.of("Studio Bella Vista", "Barbearia Dom Corte"), intent.getStringArrayListExtra("nome"));
        MapaDetalhesTodos mapa = Robolectric.buildActivity(MapaDetalhesTodos.class, intent).setup().get();
        // getMapAsync fills this array from its callback; a latitude still at 0 means the callback
        // has not run yet.
        double[] alvo = new double[2];
        ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> {
            alvo[0] = m.getCameraPosition().target.latitude;
            alvo[1] = m.getCameraPosition().target.longitude;
        });
        // the first page's salon
        idleUntil(() -> alvo[0] != 0);
        assertEquals(-23.5646, alvo[0], 1e-6);
        assertEquals(-46.6527, alvo[1], 1e-6);
    }

    @Test
    public void filtroPorNomeELimpar() {
        Saloes saloes = Robolectric.buildActivity(Saloes.class).setup().get();
        RecyclerView lista = lista(saloes);

        // The filter dialog stays referenced after it is applied, so its buttons can be pressed
        // again below.
        shadowOf(saloes).clickMenuItem(R.id.men_filtrar_saloes);
        MaterialDialog filtro = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) filtro.findViewById(R.id.filter_nome)).setText("charme");
        DialogActionExtKt.getActionButton(filtro, WhichButton.POSITIVE).performClick();
        // 'charme' in lower case finds a salon whose name contains 'Charme', so the filter matches
        // part of the name regardless of case.
        idleUntil(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Espaço Charme"), nomes(lista.getAdapter()));

        // "Limpar" empties the fields and lists by location again
        DialogActionExtKt.getActionButton(filtro, WhichButton.NEGATIVE).performClick();
        // After clearing, the list goes back to the two salons in range and the name field is
        // emptied.
        idleUntil(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals("", ((EditText) filtro.findViewById(R.id.filter_nome)).getText().toString());
    }

    @Test
    public void detalhesDoSalaoComServicosFotoEMapa() {
        Saloes saloes = Robolectric.buildActivity(Saloes.class).setup().get();
        // Item 0 is the nearest salon; its details screen is opened from the started intent.
        clicaItem(lista(saloes), 0);
        Intent intent = proximaTela(saloes);
        assertEquals(MaisDetalhes.class.getName(), intent.getComponent().getClassName());

        MaisDetalhes detalhes = Robolectric.buildActivity(MaisDetalhes.class, intent).setup().get();
        TextView endereco = detalhes.findViewById(R.id.infoTxtEndereco);
        idleUntil(() -> endereco.getText().toString().startsWith("Av. Paulista, 1000"));
        LinearLayout servicos = detalhes.findViewById(R.id.layoutMaisDetalhesServico);
        // The four service rows arrive after setup. The first shows price and duration joined by a
        // middle dot.
        idleUntil(() -> servicos.getChildCount() == 4);
        assertEquals("Coloração", ((TextView) servicos.getChildAt(0).findViewById(R.id.txt_serv_nome)).getText().toString());
        assertEquals("R$ 150,00 · 90 min", ((TextView) servicos.getChildAt(0).findViewById(R.id.txt_serv_valor)).getText().toString());
        RecyclerView avaliacoes = detalhes.findViewById(R.id.feedback_list);
        idleUntil(() -> avaliacoes.getAdapter() != null && avaliacoes.getAdapter().getItemCount() == 2);
        // The adapter's listener is replaced with one that records the tapped position, so the
        // click can be checked without opening another screen.
        int[] tocada = {-1};
        ((FeedBackAdapter) avaliacoes.getAdapter()).setRecyclerViewOnClickListenerHack((v, posicao) -> tocada[0] = posicao);
        clicaItem(avaliacoes, 1);
        assertEquals(1, tocada[0]);

        // the gallery's photo, full screen
        idleUntil(() -> shadowOf(detalhes).getOptionsMenu() != null
                && shadowOf(detalhes).getOptionsMenu().findItem(R.id.men_expandir_imagem_header).isVisible());
        // The expand item only becomes visible once the header photo is ready, hence the wait
        // before clicking it.
        shadowOf(detalhes).clickMenuItem(R.id.men_expandir_imagem_header);
        intent = proximaTela(detalhes);
        assertEquals(Anexo.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("bellavista-1.png"));
        // Anexo shows the gallery file given in 'url' and takes the salon's name as its title.
        assertEquals("Studio Bella Vista", Robolectric.buildActivity(Anexo.class, intent).setup().get().getTitle().toString());

        // the salon on the map
        detalhes.findViewById(R.id.infoTxtVerNoMapa).performClick();
        intent = proximaTela(detalhes);
        MapaDetalhes mapa = Robolectric.buildActivity(MapaDetalhes.class, intent).setup().get();
        double[] alvo = new double[2];
        ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.mapDetalhes))
                .getMapAsync(m -> alvo[0] = m.getCameraPosition().target.latitude);
        idleUntil(() -> alvo[0] != 0);
        // The single-salon map centres on the same -23.5646 latitude as this salon's entry on the
        // list map.
        assertEquals(-23.5646, alvo[0], 1e-6);
    }

    @Test
    public void avaliacaoEscritaEditadaEExcluida() throws Exception {
        // This client's establishment is salon 3, as the 'codigo' extra read from the drawer
        // header confirms below.
        TestSupport.login("fernanda@cliente.test", "cliente123", "3");
        // the client's establishment, from the drawer's header
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        // The drawer is ready once the menus have been put on the activity's intent.
        idleUntil(() -> menu.getIntent().hasExtra("Menus"));
        menu.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current).performClick();
        Intent intent = proximaTela(menu);
        assertEquals("3", intent.getStringExtra("codigo"));
        MaisDetalhes detalhes = Robolectric.buildActivity(MaisDetalhes.class, intent).setup().get();
        assertEquals("Espaço Charme", detalhes.getTitle().toString());
        View novaAvaliacao = detalhes.findViewById(R.id.edtNewFeed);
        // The new-review button is visible only while this client has no review of the salon.
        idleUntil(() -> novaAvaliacao.getVisibility() == View.VISIBLE);

        novaAvaliacao.performClick();
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialogo.findViewById(R.id.new_feedback_rating)).setRating(4);
        ((EditText) dialogo.findViewById(R.id.new_feedback_comentario)).setText("Muito bom");
        DialogActionExtKt.getActionButton(dialogo, WhichButton.POSITIVE).performClick();
        TextView minha = detalhes.findViewById(R.id.txtHasFeedbackComment);
        idleUntil(() -> minha.getText().toString().equals("Muito bom"));
        // The 4-star rating is stored as 4.0 against user 9, the logged-in client.
        assertEquals("4.0", server.query("SELECT PAv_Nota FROM PessoaAvaliacao WHERE Usu_Codigo = 9").get(0).get("PAv_Nota"));

        // edit, then delete, from the card's menu
        detalhes.findViewById(R.id.btnMenuFeedback).performClick();
        // In the card's popup, item 0 edits the review and item 1 deletes it.
        escolheNoPopup(0);
        dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.new_feedback_comentario)).setText("Excelente");
        DialogActionExtKt.getActionButton(dialogo, WhichButton.POSITIVE).performClick();
        idleUntil(() -> minha.getText().toString().equals("Excelente"));

        detalhes.findViewById(R.id.btnMenuFeedback).performClick();
        escolheNoPopup(1);
        MaterialDialog confirma = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(confirma, WhichButton.POSITIVE).performClick();
        idleUntil(() -> novaAvaliacao.getVisibility() == View.VISIBLE);
        // After the row is deleted, the confirm dialog has closed and the new-review button is
        // back.
        assertFalse(confirma.isShowing());
        assertTrue(server.query("SELECT * FROM PessoaAvaliacao WHERE Usu_Codigo = 9").isEmpty());
    }

    private static void escolheNoPopup(int posicao) {
        // Takes the newest popup window, finds its ListView and clicks by position with no item
        // view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestSupport.procura(popup.getContentView(), ListView.class).performItemClick(null, posicao, 0);
    }

    @Test
    public void pedidoDeCadastroConfirmadoPorCodigoLevaAoLogin() throws Exception {
        // the app account made at sign-up (NovoCadastro's prefs)
        Funcoes funcoes = new Funcoes(RuntimeEnvironment.getApplication());
        funcoes.GravaPreferencias("pcacodigo", "3");
        // The '&' in the name checks that the join request stores it whole, as the Sol_Nome
        // assertion below confirms.
        funcoes.GravaPreferencias("pcanome", "Beatriz & Lopes");
        funcoes.GravaPreferencias("pcaemail", "beatriz@cliente.test");
        funcoes.GravaPreferencias("pcacelular", "(11) 96666-3030");
        funcoes.GravaPreferencias("pcaddi", "55");
        funcoes.GravaPreferencias("ususenha", funcoes.MD5("cliente123"));
        Saloes saloes = Robolectric.buildActivity(Saloes.class).setup().get();
        // Item 1 is the second-nearest salon, the one that confirms join requests by a code sent
        // by e-mail.
        clicaItem(lista(saloes), 1);
        MaisDetalhes detalhes = Robolectric.buildActivity(MaisDetalhes.class, proximaTela(saloes)).setup().get();

        // Dom Corte confirms join requests with a code sent by e-mail
        detalhes.findViewById(R.id.btnSolicitarCadastro).performClick();
        Intent intent = proximaTela(detalhes);
        assertEquals(ConfirmCode.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));
        Map<String, String> solicitacao = server.query("SELECT * FROM Solicitacao WHERE Sol_Email = 'beatriz@cliente.test'").get(0);
        // The validation code the server stored is read back here so it can be typed in.
        String codigo = solicitacao.get("Sol_Codigo_Validacao");
        assertEquals("Beatriz & Lopes", solicitacao.get("Sol_Nome"));
        assertEquals(funcoes.MD5("cliente123"), solicitacao.get("Sol_Senha"));
        // the password (its hash) goes in the POST body, not in the URL
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("url sol cad!!")) assertFalse(log.msg.contains("senhacliente"));

        ConfirmCode confirma = Robolectric.buildActivity(ConfirmCode.class, intent).setup().get();
        TestSupport.janelaVisivel(confirma);
        int[] campos = {R.id.editTextone, R.id.editTexttwo, R.id.editTextthree, R.id.editTextfour};
        // Each field takes one character, so the code needs at least four characters or substring
        // throws. Filling the fourth field moves on to Login.
        for (int i = 0; i < 4; i++) ((EditText) confirma.findViewById(campos[i])).setText(codigo.substring(i, i + 1));
        assertEquals(Login.class.getName(), proximaTela(confirma).getComponent().getClassName());
        // the request became a client login at Dom Corte
        assertEquals(1, server.query("SELECT * FROM Usuario WHERE Usu_Email = 'beatriz@cliente.test' AND Pes_Codigo_Empresa = 2").size());
    }

    @Test
    public void salaoForaDoAppRecebeAIndicacao() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaisDetalhes.class).putExtra("codigo", "4")
                .putExtra("nome", "Salão Estrela do Mar").putExtra("email", "estrela@estrela.test").putExtra("credenciado", "0")
                .putExtra("sistema", "1").putExtra("mensagem", "Este salão ainda não faz parte do app.");
        MaisDetalhes detalhes = Robolectric.buildActivity(MaisDetalhes.class, intent).setup().get();
        detalhes.findViewById(R.id.btnSolicitarCadastro).performClick();

        // With 'credenciado' 0, the request button toasts the intent's 'mensagem' instead of
        // opening ConfirmCode.
        assertEquals("Este salão ainda não faz parte do app.", TestSupport.toast());
        // The referral row for salon 4 may arrive after the toast, so it is polled.
        idleUntil(() -> {
            try {
                return server.query("SELECT * FROM IndicacaoNaoCredenciado WHERE Pes_Codigo_Empresa = 4").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void avaliacaoPropriaSemNotaNaoDerrubaATela() throws Exception {
        TestSupport.login("fernanda@cliente.test", "cliente123", "3");
        // Wrapping the INSERT in SELECT … FROM FINAL TABLE lets the row-returning query helper run
        // it. Leaving PAv_Nota out gives a review with no rating.
        server.query("SELECT * FROM FINAL TABLE (INSERT INTO PessoaAvaliacao (Pes_Codigo_Empresa, Usu_Codigo, PAv_Comentario) VALUES (3, 9, 'Sem nota'))");
        MaisDetalhes detalhes = Robolectric.buildActivity(MaisDetalhes.class, new Intent(RuntimeEnvironment.getApplication(), MaisDetalhes.class)
                .putExtra("isContato", true).putExtra("codigo", "3").putExtra("nome", "Espaço Charme")).setup().get();
        TextView minha = detalhes.findViewById(R.id.txtHasFeedbackComment);
        idleUntil(() -> minha.getText().toString().equals("Sem nota"));
        // A review without a rating shows the bar at 0 instead of failing to parse.
        assertEquals(0f, ((RatingBar) detalhes.findViewById(R.id.feedback_rating)).getRating(), 0);
        RecyclerView avaliacoes = detalhes.findViewById(R.id.feedback_list);
        idleUntil(() -> avaliacoes.getAdapter().getItemCount() > 0);
        // Tapping the first review in the list must not crash the screen.
        clicaItem(avaliacoes, 0);
    }

    @Test
    public void indicacaoComEAmpersandEMaisChegaInteira() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Indique.class).putExtra("nome", "Bar & Beleza")
                .putExtra("telefone", "(11) 3333-4444").putExtra("endereco", "Rua A, 10 - Centro").putExtra("placeId", "lugar-1")
                .putExtra("latitude", "-23.55").putExtra("longitude", "-46.65");
        Indique indique = Robolectric.buildActivity(Indique.class, intent).setup().get();
        ((EditText) indique.findViewById(R.id.edtNomeIndique)).setText("Ana & Bia");
        ((EditText) indique.findViewById(R.id.edtEmailIndique)).setText("ana+indica@cliente.test");
        indique.findViewById(R.id.btnEnviaIndicacao).performClick();
        List<Map<String, String>> indicacoes = new ArrayList<>();
        // addAll returns true only when the query found rows, so the wait ends on the first
        // non-empty result. The rows pile up in order: index 0 for lugar-1, index 1 for lugar-2.
        idleUntil(() -> {
            try {
                return indicacoes.addAll(server.query("SELECT * FROM Indicacao WHERE Ind_Place_Id = 'lugar-1'"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Form encoding has to keep '&' and '+': sent unencoded, '&' would cut the field short and
        // '+' would be read as a space.
        assertEquals("Bar & Beleza", indicacoes.get(0).get("Ind_Nome"));
        assertEquals("Ana & Bia", indicacoes.get(0).get("Ind_Nome_Indicacao"));
        assertEquals("ana+indica@cliente.test", indicacoes.get(0).get("Ind_Email_Indicacao"));

        // a client with a pre-registration sends the stored name
        Funcoes funcoes = new Funcoes(RuntimeEnvironment.getApplication());
        funcoes.GravaPreferencias("pcacodigo", "3");
        funcoes.GravaPreferencias("pcanome", "Beatriz Lopes");
        // Same intent, new place id. This time the name field is left empty, and the name stored
        // in 'pcanome' must be sent instead.
        indique = Robolectric.buildActivity(Indique.class, intent.putExtra("placeId", "lugar-2")).setup().get();
        indique.findViewById(R.id.btnEnviaIndicacao).performClick();
        idleUntil(() -> {
            try {
                return indicacoes.addAll(server.query("SELECT * FROM Indicacao WHERE Ind_Place_Id = 'lugar-2'"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("Beatriz Lopes", indicacoes.get(1).get("Ind_Nome_Indicacao"));
    }

    @Test
    public void mapaTodosCentraNosSaloesOuPedeALocalizacao() {
        // location on: the camera ends on the last salon within the radius
        MapaTodos mapa = Robolectric.buildActivity(MapaTodos.class).setup().get();
        GoogleMap[] mapas = new GoogleMap[2];
        ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.mapTodos)).getMapAsync(m -> mapas[0] = m);
        idleUntil(() -> mapas[0] != null && mapas[0].getCameraPosition().target.latitude != 0);
        // The camera ends at -23.5537 and no settings screen is started for a result.
        assertEquals(-23.5537, mapas[0].getCameraPosition().target.latitude, 1e-6);
        assertNull(shadowOf(mapa).getNextStartedActivityForResult());

        // location off: no provider allowed and no position; the settings screen opens and nothing crashes
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // An empty allowed-providers setting plus a null last location leaves the screen no
        // position at all.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        MapaTodos semLocal = Robolectric.buildActivity(MapaTodos.class).setup().get();
        // Without a position, the screen opens the location settings for a result and shows the
        // lookup-failure toast instead of crashing.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(semLocal).getNextStartedActivityForResult().intent.getAction());
        assertEquals(semLocal.getString(R.string.falha_buscar_informacao), TestSupport.toast());
    }

    @Test
    public void indicarSalaoComNomeDoClienteComEAmpersand() throws Exception {
        Funcoes funcoes = new Funcoes(RuntimeEnvironment.getApplication());
        funcoes.GravaPreferencias("pcacodigo", "3");
        funcoes.GravaPreferencias("pcanome", "Ana & Bia");
        funcoes.GravaPreferencias("pcaemail", "ana+indica@cliente.test");
        funcoes.GravaPreferencias("pcacelular", "(11) 97777-1212");
        IndiqueSalao tela = Robolectric.buildActivity(IndiqueSalao.class).setup().get();
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Delivers the pinned position to the screen's registered location listener.
        shadowOf(locationManager).simulateLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        AutoCompleteTextView busca = tela.findViewById(R.id.autocomplete_places);
        idleUntil(() -> busca.getAdapter() != null);
        busca.setText("Bela Flor");
        // The place adapter fills from the typed text. The first suggestion is then chosen through
        // the item listener directly, with no item view.
        idleUntil(() -> busca.getAdapter().getCount() > 0);
        busca.getOnItemClickListener().onItemClick(null, null, 0, 0);
        TextView nome = tela.findViewById(R.id.txtNomeSalaoIndique);
        // Choosing a suggestion fills in the salon's name, showing its details were fetched.
        idleUntil(() -> nome.getText().toString().equals("Salão Bela Flor"));

        tela.findViewById(R.id.btnEnviaIndicacao).performClick();
        List<Map<String, String>> indicacoes = new ArrayList<>();
        idleUntil(() -> {
            try {
                return indicacoes.addAll(server.query("SELECT * FROM Indicacao WHERE Ind_Place_Id = 'sp-salao-bela-flor'"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Name and e-mail come from the pre-registration preferences, with '&' and '+' intact.
        assertEquals("Ana & Bia", indicacoes.get(0).get("Ind_Nome_Indicacao"));
        assertEquals("ana+indica@cliente.test", indicacoes.get(0).get("Ind_Email_Indicacao"));
    }

    @Test
    public void indicarSalaoLiberaALocalizacaoAoSair() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ActivityController<IndiqueSalao> tela = Robolectric.buildActivity(IndiqueSalao.class).setup();
        // Setup registers a location listener, and destroying the screen must remove it, leaving
        // none registered.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        tela.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
