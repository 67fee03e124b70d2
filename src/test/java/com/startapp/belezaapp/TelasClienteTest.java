/*
 * Robolectric tests for the client-area screens, each run against the stub backend that setUp
 * starts, with TestSupport.login putting a user in place first where the screen needs one. A
 * typical test builds an activity, clicks views or menu items, then waits with idleUntil for an
 * adapter, a text or a database row. Rows written through the backend are checked with existe,
 * which runs SQL on the StubServer. Shared content is read from the chooser intent by
 * compartilhado, and dialog texts are looked up by mostra.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.File;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The other client-area screens: coupons, history, help, marketing images, sharing, salon map and recommendations. */
@RunWith(RobolectricTestRunner.class)
public class TelasClienteTest {

    /**
     * The Robolectric application, used here to grant permissions and to reach the location
     * service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in every setUp; existe reads the stub database through it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // backend returns the running StubServer, kept so the tests can query the rows the screens
        // send.
        server = TestSupport.backend();
        // FileProvider keeps its roots from the first test (an earlier temporary folder) in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * True when the query returns at least one row. Any query failure becomes an AssertionError,
     * so it fails the test without a throws clause and can serve inside the idleUntil conditions.
     */
    private boolean existe(String sql) {
        try {
            return !server.query(sql).isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The intent inside the chooser the activity started last. */
    private static Intent compartilhado(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
        // the one started after it. If nothing was started it returns null and the extra lookup
        // throws, failing the test.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Depth-first search for a TextView whose whole text equals texto; a partial match does not
     * count.
     */
    private static boolean mostra(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto)) return true;
        // The instanceof test in the condition makes a plain View skip the loop and return false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (mostra(((ViewGroup) v).getChildAt(i), texto)) return true;
        }
        return false;
    }

    @Test
    public void cuponsListadosECompartilhados() throws Exception {
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        Cupom tela = Robolectric.buildActivity(Cupom.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.rv_cupom);
        idleUntil(() -> lista.getAdapter() != null);
        // The stub data gives this user three coupons.
        assertEquals(3, lista.getAdapter().getItemCount());

        TestSupport.clicaItem(lista, 0);
        // Clicking a coupon opens a bottom sheet dialog; its share row starts the chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_bottomsheet_share).performClick();
        // The text carries the first coupon's code, discount, service and salon.
        assertEquals("Use o cupom BEMVINDA10 e ganhe 10% de desconto em Corte Feminino no Studio Bella Vista!",
                compartilhado(tela).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void historicoDoPeriodoNosDoisTiposDeRelatorio() throws Exception {
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        Historico tela = Robolectric.buildActivity(Historico.class).setup().get();
        ((TextView) tela.findViewById(R.id.tvDate)).setText("01-01-2020");
        tela.findViewById(R.id.btnConfirmaHistorico).performClick();
        // rv_list exists only once the result fragment has replaced the form, so it is checked for
        // null before its adapter.
        idleUntil(() -> tela.findViewById(R.id.rv_list) != null && ((SuperRecyclerView) tela.findViewById(R.id.rv_list)).getAdapter() != null);
        RecyclerView.Adapter linhas = ((SuperRecyclerView) tela.findViewById(R.id.rv_list)).getAdapter();
        assertEquals(3, linhas.getItemCount());
        // The row is created and bound by hand, view type 0 at position 0, rather than waiting for
        // the list to lay out its items.
        RecyclerView.ViewHolder linha = linhas.createViewHolder((ViewGroup) tela.findViewById(R.id.rv_list), 0);
        linhas.bindViewHolder(linha, 0);
        assertTrue(((TextView) linha.itemView.findViewById(R.id.histValor)).getText().toString().startsWith("R$ "));

        // voltaFragment brings back the form; the wait below covers the fragment switch.
        tela.voltaFragment();
        idleUntil(() -> tela.findViewById(R.id.selRelatorio) != null);
        ((Spinner) tela.findViewById(R.id.selRelatorio)).setSelection(1);
        ((TextView) tela.findViewById(R.id.tvDate)).setText("01-01-2020");
        tela.findViewById(R.id.btnConfirmaHistorico).performClick();
        // The title is awaited until it holds "R$", so the assertion runs only after the response
        // has filled it.
        idleUntil(() -> tela.findViewById(R.id.toolbar_title_botton) != null
                && ((TextView) tela.findViewById(R.id.toolbar_title_botton)).getText().toString().contains("R$"));
        assertEquals("Total: R$ 185,00", ((TextView) tela.findViewById(R.id.toolbar_title_botton)).getText().toString());
    }

    @Test
    public void historicoDeixadoAntesDaRespostaNaoQuebra() throws Exception {
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        Historico tela = Robolectric.buildActivity(Historico.class).setup().get();
        ((TextView) tela.findViewById(R.id.tvDate)).setText("01-01-2020");
        tela.findViewById(R.id.btnConfirmaHistorico).performClick();
        // The pending transaction is run now, so the result fragment is in place before
        // voltaFragment leaves it.
        tela.getSupportFragmentManager().executePendingTransactions();
        tela.voltaFragment();
        // After this the form is back while the report request is still waiting for its answer.
        tela.getSupportFragmentManager().executePendingTransactions();
        // the tasks run one after another: this one ends after the report's request
        boolean[] respondido = new boolean[1];
        AsyncTask.SERIAL_EXECUTOR.execute(() -> respondido[0] = true);
        idleUntil(() -> respondido[0]);
        // Runs what the finished request posted to the main thread, after the form has already
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        // The form is still shown, so the late answer did not replace it or crash the screen.
        assertTrue(tela.findViewById(R.id.selRelatorio) != null);
    }

    @Test
    public void ajudaDoClienteMostraAVersaoECompartilhaOApp() throws Exception {
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        Ajuda tela = Robolectric.buildActivity(Ajuda.class).setup().get();
        // For a client the promotion card is hidden.
        assertEquals(View.GONE, tela.findViewById(R.id.card_ajuda_divulgação).getVisibility());
        assertEquals("Versão: 3.9.2", ((TextView) tela.findViewById(R.id.txtVersion)).getText().toString());

        tela.findViewById(R.id.card_ajuda_compartilhar).performClick();
        assertEquals("Agende o seu horário no Studio Bella Vista pelo nosso aplicativo!", compartilhado(tela).getStringExtra(Intent.EXTRA_TEXT));
        // The share is logged through the backend; the test waits until the stub database holds
        // that Log row.
        idleUntil(() -> existe("SELECT 1 FROM Log WHERE TLo_Codigo = 5 AND Usu_Codigo = 5"));
    }

    @Test
    public void ajudaDoGestorAbreOPainelWebEADivulgacao() throws Exception {
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
        Ajuda tela = Robolectric.buildActivity(Ajuda.class).setup().get();
        tela.findViewById(R.id.card_webadmin).performClick();
        // The web panel opens as a URL intent, whose data ends with "&p=1".
        assertTrue(shadowOf(tela).getNextStartedActivity().getDataString().endsWith("&p=1"));

        tela.findViewById(R.id.card_ajuda_divulgação).performClick();
        // The promotion card starts DivulgacaoActivity.
        assertEquals(DivulgacaoActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imagemDeDivulgacaoSalvaNaGaleria() throws Exception {
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
        DivulgacaoActivity lista = Robolectric.buildActivity(DivulgacaoActivity.class).setup().get();
        RecyclerView imagens = lista.findViewById(R.id.rv_divulgacao);
        idleUntil(() -> imagens.getAdapter() != null);
        // The stub backend lists three promotion images.
        assertEquals(3, imagens.getAdapter().getItemCount());
        TestSupport.clicaItem(imagens, 0);

        FullDivulgacao tela = Robolectric.buildActivity(FullDivulgacao.class, shadowOf(lista).getNextStartedActivity()).setup().get();
        shadowOf(tela).clickMenuItem(R.id.download_image);
        // Simulates the user refusing the storage permission; -1 is
        // PackageManager.PERMISSION_DENIED.
        tela.onRequestPermissionsResult(3002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("Permissão Negada.", ShadowToast.getTextOfLatestToast());

        // With the permission granted, the same menu item saves without asking again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(tela).clickMenuItem(R.id.download_image);
        assertEquals("Imagem salva na galeria.", ShadowToast.getTextOfLatestToast());
        // The file is named after the image's description and placed in the app's pictures folder.
        assertTrue(new File(tela.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Passo a Passo.png").exists());
    }

    @Test
    public void imagemDeDivulgacaoCompartilhada() throws Exception {
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
        // The URL points at the stub server's storage path; "descricao" gives the name shown for
        // the image.
        Intent abre = new Intent(app, FullDivulgacao.class).putExtra("url", "http://localhost:18080/s3/appbeleza-appbarber/divulgacao-passo-a-passo.png")
                .putExtra("descricao", "Passo a Passo");
        FullDivulgacao tela = Robolectric.buildActivity(FullDivulgacao.class, abre).setup().get();
        shadowOf(tela).clickMenuItem(R.id.share_image);
        Intent envio = compartilhado(tela);
        assertEquals("Agende o seu horário no Studio Bella Vista pelo nosso aplicativo!", envio.getStringExtra(Intent.EXTRA_TEXT));
        // The image goes out as a content URI under the app's FileProvider authority.
        assertEquals("com.startapp.belezaapp.provider", ((Uri) envio.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void compartilharArquivoEnviaAImagemComOTexto() {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank 20x20 bitmap is enough; the sharing works in the background, hence the wait
        // below.
        new ProcessoCompartilharArquivo(tela, "Olá").execute(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // peekNextStartedActivity leaves the intent in the queue, so compartilhado can still take
        // it.
        idleUntil(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent envio = compartilhado(tela);
        assertEquals("Olá", envio.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.startapp.belezaapp.provider", ((Uri) envio.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void mapaVaiAosSaloesPertoDaPosicao() {
        // Permission and last known position are set before the screen is built, so it finds the
        // position when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(-23.5646);
        aqui.setLongitude(-46.6527);
        aqui.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, aqui);

        MapaTodos tela = Robolectric.buildActivity(MapaTodos.class).setup().get();
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapTodos)).getMapAsync(m -> mapa[0] = m);
        // Waits until the camera has left latitude 0, its starting target, and moved toward the
        // salons.
        idleUntil(() -> mapa[0] != null && mapa[0].getCameraPosition().target.latitude != 0);
        // Dom Corte, the farthest salon within reach, is the last one the camera goes to.
        assertEquals(-23.5537, mapa[0].getCameraPosition().target.latitude, 1e-4);
    }

    @Test
    public void indicacaoDoClienteLogadoLevaONomeDele() throws Exception {
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        Intent abre = new Intent(app, Indique.class).putExtra("nome", "Salão Novo").putExtra("telefone", "(11) 3000-0000")
                .putExtra("endereco", "Rua A, 1").putExtra("placeId", "p1").putExtra("latitude", "-23.5").putExtra("longitude", "-46.6");
        Indique tela = Robolectric.buildActivity(Indique.class, abre).setup().get();
        // With a user logged in the contact card is hidden and the user's own name is sent.
        assertEquals(View.GONE, tela.findViewById(R.id.cardViewIndiqueContato).getVisibility());
        tela.findViewById(R.id.btnEnviaIndicacao).performClick();
        // Waits for the recommendation row that names the salon from the extras and Ana Souza as
        // the sender.
        idleUntil(() -> existe("SELECT 1 FROM Indicacao WHERE Ind_Nome = 'Salão Novo' AND Ind_Nome_Indicacao = 'Ana Souza' AND Sis_Codigo = 2"));
    }

    /** IndiqueSalao on the device's location, once its place search is ready. */
    private IndiqueSalao indiqueSalao() {
        // Permission and an enabled provider are set before the screen is built; the position is
        // simulated only after setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locais = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locais).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        IndiqueSalao tela = Robolectric.buildActivity(IndiqueSalao.class).setup().get();
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(-23.5646);
        aqui.setLongitude(-46.6527);
        shadowOf(locais).simulateLocation(aqui);
        AutoCompleteTextView busca = tela.findViewById(R.id.autocomplete_places);
        // The adapter is present only once the place search is ready, which the tests below depend
        // on.
        idleUntil(() -> busca.getAdapter() != null);
        return tela;
    }

    /** Types part of a name in the place search and picks the first suggestion; waits for its panel. */
    private static void escolheLugar(IndiqueSalao tela, String texto, String nome) {
        AutoCompleteTextView busca = tela.findViewById(R.id.autocomplete_places);
        busca.setText(texto);
        // Waits for the stub place search to return suggestions for the typed text.
        idleUntil(() -> busca.getAdapter().getCount() > 0);
        // The listener is called directly with position 0, the first suggestion; parent and view
        // are passed as null.
        busca.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The chosen place's name fills the panel once its details arrive.
        idleUntil(() -> ((TextView) tela.findViewById(R.id.txtNomeSalaoIndique)).getText().toString().equals(nome));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.layoutAddress).getVisibility());
    }

    @Test
    public void indiqueSalaoEnviaOSalaoEscolhidoNoMapa() throws Exception {
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        IndiqueSalao tela = indiqueSalao();
        escolheLugar(tela, "flor", "Salão Bela Flor");
        tela.findViewById(R.id.btnEnviaIndicacao).performClick();
        // The row keeps the place id, name and phone of the chosen place, plus the logged-in
        // user's name.
        idleUntil(() -> existe("SELECT 1 FROM Indicacao WHERE Ind_Place_Id = 'sp-salao-bela-flor' AND Ind_Nome = 'Salão Bela Flor' "
                + "AND Ind_Telefone = '(11) 3255-1010' AND Ind_Nome_Indicacao = 'Ana Souza' AND Sis_Codigo = 1"));
    }

    @Test
    public void indiqueSemPreCadastroPedeOContatoNoFormulario() throws Exception {
        // No one is logged in here, so sending cannot use a user's name and opens the Indique form
        // instead.
        IndiqueSalao tela = indiqueSalao();
        escolheLugar(tela, "do zé", "Barbearia do Zé");
        tela.findViewById(R.id.btnEnviaIndicacao).performClick();
        // proximaTela gives the intent started by the send, which carries the chosen place.
        Intent intent = TestSupport.proximaTela(tela);
        assertEquals("sp-barbearia-do-ze", intent.getStringExtra("placeId"));

        Indique form = Robolectric.buildActivity(Indique.class, intent).setup().get();
        // Without a logged-in user the contact card is shown.
        assertEquals(View.VISIBLE, form.findViewById(R.id.cardViewIndiqueContato).getVisibility());
        ((TextView) form.findViewById(R.id.edtNomeIndique)).setText("Marina Alves");
        form.findViewById(R.id.btnEnviaIndicacao).performClick();
        idleUntil(() -> existe("SELECT 1 FROM Indicacao WHERE Ind_Place_Id = 'sp-barbearia-do-ze' AND Ind_Nome = 'Barbearia do Zé' "
                + "AND Ind_Latitude = '-23.559' AND Ind_Nome_Indicacao = 'Marina Alves' AND Sis_Codigo = 2"));
    }

    @Test
    public void indiqueSalaoUsaALocalizacaoERecusaEnvioSemLocal() throws Exception {
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        IndiqueSalao tela = indiqueSalao();

        // Sending before any place is chosen must be refused.
        tela.findViewById(R.id.btnEnviaIndicacao).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && mostra(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tela.getString(R.string.falha_indicacao)));
        // Nothing reached the Indicacao table.
        assertTrue(!existe("SELECT 1 FROM Indicacao"));
    }

    @Test
    public void placeFacebookVoltaSemLocal() {
        PlaceFacebook tela = Robolectric.buildActivity(PlaceFacebook.class).setup().get();
        // Leaving without choosing a place returns RESULT_CANCELED and closes the screen.
        tela.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
        assertTrue(tela.isFinishing());
    }
}
