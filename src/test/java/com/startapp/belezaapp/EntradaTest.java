/*
 * Drives the sign-in and launch screens under Robolectric against the stub backend that setUp gets
 * from TestSupport.backend before each test. Each test builds an activity, fills or clicks its
 * views, takes the intent it launched through proximaTela and, where the flow goes on, builds the
 * next activity from that intent, so screens are chained by hand. Results are checked in three
 * places: the intent's target and extras, the saved preferences read through Funcoes, and the
 * backend's tables read through server.query. Tests that need a session call TestSupport.login
 * first, and the splash tests sleep in real time before idling the main looper because the splash
 * acts on a timer.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.clicaItem;
import static com.startapp.belezaapp.TestSupport.idleUntil;
import static com.startapp.belezaapp.TestSupport.proximaTela;
import static com.startapp.belezaapp.TestSupport.clicaTexto;
import static com.startapp.belezaapp.TestSupport.escolheNoDialogo;
import static com.startapp.belezaapp.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.domain.EstabelecimentosEsqueceuEmailLV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Launch (splash, intro), sign-in, sign-up, password help and the main menu with its drawer. */
@RunWith(RobolectricTestRunner.class)
public class EntradaTest {

    /**
     * Kept so tests can read the backend's tables and compare them with what the screens did.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before every test, so each test gets its own handle, including those
        // that follow a test calling StubServer.stop.
        server = TestSupport.backend();
    }

    /** The client profile's menu entries in the backend, in their order. */
    private List<String> menuDoCliente() throws Exception {
        List<String> nomes = new ArrayList<>();
        // Profile code 1 picks whose entries are read. Ordering by Men_Ordem gives the order that
        // the callers compare against, so entries in the right set but the wrong order still fail
        // those equality checks.
        for (Map<String, String> m : server.query("SELECT m.Men_Descricao FROM MenuPerfil mp JOIN Menu m ON m.Men_Codigo = mp.Men_Codigo "
                + "WHERE mp.Tpr_Codigo = 1 ORDER BY m.Men_Ordem")) nomes.add(m.get("Men_Descricao"));
        return nomes;
    }

    @Test
    public void primeiraAberturaVaiParaIntro() throws Exception {
        // No TestSupport.login call comes before this, so the splash finds no saved session and
        // has to choose Intro.
        VerificaAutenticacao splash = Robolectric.buildActivity(VerificaAutenticacao.class).setup().get();

        assertEquals(Intro.class.getName(), proximaTela(splash).getComponent().getClassName());
        // The splash finishes itself as it hands over, so it is not left on the back stack.
        assertTrue(splash.isFinishing());

        // left before its first check, the splash starts no screen later
        VerificaAutenticacao deixada = Robolectric.buildActivity(VerificaAutenticacao.class).setup().pause().stop().destroy().get();
        // The splash's timer runs in real time, so the sleep lets it fire. Idling the main looper
        // then runs whatever it posted, and any launch it made would show in the shadow's
        // started-activity list.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(deixada).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sessaoSalvaAbreMenuPrincipalComOMenuDoServidor() throws Exception {
        // Seeds a saved session for the client account before the splash reads it.
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        VerificaAutenticacao splash = Robolectric.buildActivity(VerificaAutenticacao.class).setup().get();
        // two ticks of its timer come before the first answer: one request, one screen
        Thread.sleep(6500);

        Intent intent = proximaTela(splash);
        assertEquals(MenuPrincipal.class.getName(), intent.getComponent().getClassName());
        // One more second plus an idle gives a late timer tick the chance to start a second
        // screen. The null below proves that only one screen was started.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The menu entries travel inside the intent as a serializable list, so MenuPrincipal gets
        // them from the splash without a request of its own.
        List<ListaMenu> menus = (List<ListaMenu>) intent.getSerializableExtra("Menus");
        List<String> doPerfil = new ArrayList<>();
        for (ListaMenu m : menus) doPerfil.add(m.getDescricao());
        // The descriptions must match the profile's MenuPerfil rows one for one, in Men_Ordem
        // order.
        assertEquals(menuDoCliente(), doPerfil);

        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class, intent).setup().get();
        ListView lista = menu.findViewById(R.id.lvMenuPrincipal);
        List<String> mostrados = new ArrayList<>();
        // Only entries that Funcoes.telaDoMenu maps to a screen are shown, so the list view can be
        // shorter than the server's list. For example, five entries with one unmapped give four
        // rows, kept in the same relative order.
        for (ListaMenu m : menus) {
            if (Funcoes.telaDoMenu(m.getId()) != null) mostrados.add(m.getDescricao());
        }
        assertEquals(mostrados.size(), lista.getAdapter().getCount());
        for (int i = 0; i < mostrados.size(); i++) assertEquals(mostrados.get(i), lista.getAdapter().getItem(i));
    }

    @Test
    public void loginEscolheEstabelecimentoEAbreMenuPrincipal() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edtLoginEmail)).setText("ana@cliente.test");
        ((EditText) login.findViewById(R.id.edtLoginSenha)).setText("cliente123");
        // With one e-mail linked to two establishments, the login does not go straight to the
        // menu. It passes the establishment names on to a chooser.
        login.findViewById(R.id.btnLoginEntrar).performClick();

        Intent intent = proximaTela(login);
        assertEquals(Estabelecimentos.class.getName(), intent.getComponent().getClassName());
        // The names arrive in the order the server returned them; codigoSalaoSet below follows the
        // same order.
        assertEquals("[Barbearia Dom Corte, Studio Bella Vista]", intent.getStringArrayListExtra("nomeList").toString());
        assertEquals("0", intent.getStringExtra("tipologin"));

        Estabelecimentos estabelecimentos = Robolectric.buildActivity(Estabelecimentos.class, intent).setup().get();
        // Position 1 is Studio Bella Vista in the names above, so the session is bound to that
        // establishment.
        clicaItem(estabelecimentos.findViewById(R.id.rv_estab), 1);
        intent = proximaTela(estabelecimentos);
        assertEquals(MenuPrincipal.class.getName(), intent.getComponent().getClassName());
        Funcoes funcoes = new Funcoes(estabelecimentos);
        // pescodigoempresa holds the chosen row's code. codigoSalaoSet keeps every code in list
        // order: Dom Corte is 2 and Bella Vista is 1, giving "[2, 1]". The password is stored only
        // as its MD5.
        assertEquals("1", funcoes.RecuperaPreferencias("pescodigoempresa"));
        assertEquals("[2, 1]", funcoes.RecuperaPreferencias("codigoSalaoSet"));
        assertEquals(funcoes.MD5("cliente123"), funcoes.RecuperaPreferencias("ususenha"));

        // started without the "Menus" extra, the menu asks the server for the session's entries
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class, intent).setup().get();
        // The fetch is asynchronous. The test idles until the activity has put the server's answer
        // into its own intent as the Menus extra.
        idleUntil(() -> menu.getIntent().getSerializableExtra("Menus") != null);
        assertEquals(menuDoCliente().size(), ((List<?>) menu.getIntent().getSerializableExtra("Menus")).size());
        // The menu's title is the name of the establishment chosen above.
        assertEquals("Studio Bella Vista", menu.getTitle().toString());
    }

    @Test
    public void senhaErradaMostraAMensagemDoServidor() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edtLoginEmail)).setText("ana@cliente.test");
        ((EditText) login.findViewById(R.id.edtLoginSenha)).setText("errada");
        login.findViewById(R.id.btnLoginEntrar).performClick();

        // The toast shows the server's reply text rather than a local string resource.
        assertEquals("Senha incorreta.", toast());
        // On a refused login no screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void introLevaAoLoginEAosSaloesComLocalizacao() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        intro.findViewById(R.id.btnIntroLogin).performClick();
        // The login button leads straight to Login, with no permission check.
        assertEquals(Login.class.getName(), proximaTela(intro).getComponent().getClassName());

        // without the location permission the salons button only asks for it again
        intro.findViewById(R.id.btnIntroSaloes).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
        // The second click reaches Saloes only once the permission is granted and the network
        // location provider reports enabled.
        shadowOf(intro.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) intro.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        intro.findViewById(R.id.btnIntroSaloes).performClick();
        assertEquals(Saloes.class.getName(), proximaTela(intro).getComponent().getClassName());
    }

    @Test
    public void sairEncerraASessaoNoServidorEVoltaAoInicio() throws Exception {
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        Funcoes funcoes = new Funcoes(RuntimeEnvironment.getApplication());
        // Saved before logging out, to show that Sair leaves the device token in place.
        funcoes.GravaPreferencias("tokenGCM", "token-do-aparelho");
        // The session key. After Sair, the Autenticacao row holding this key must be gone.
        String id = funcoes.RecuperaPreferencias("id");
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        // Waits until the menu has loaded its entries before the Sair text is looked up and
        // clicked.
        idleUntil(() -> menu.getIntent().hasExtra("Menus"));

        clicaTexto(menu.getWindow().getDecorView(), "Sair");
        assertEquals(VerificaAutenticacao.class.getName(), proximaTela(menu).getComponent().getClassName());
        assertEquals("", funcoes.RecuperaPreferencias("id"));
        assertEquals("token-do-aparelho", funcoes.RecuperaPreferencias("tokenGCM"));
        // Leaving deletes the session on the server as well as blanking the local id.
        assertTrue(server.query("SELECT * FROM Autenticacao WHERE Aut_Chave = ?", id).isEmpty());
    }

    @Test
    public void trocaDeEstabelecimentoPelaGaveta() throws Exception {
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        Funcoes funcoes = new Funcoes(RuntimeEnvironment.getApplication());
        // as Estabelecimentos keeps them after the login
        funcoes.GravaPreferencias("codigoSalaoSet", "[2, 1]");
        // The names and the blank image entries line up by index with the codes, as in the login
        // test.
        funcoes.GravaPreferencias("nomeSalaoSet", "[Barbearia Dom Corte, Studio Bella Vista]");
        funcoes.GravaPreferencias("imagemSalaoSet", "[, ]");
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        idleUntil(() -> menu.getIntent().hasExtra("Menus"));

        // the header shows the other establishment beside the current one
        menu.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_small_first).performClick();
        // Switching establishment sends the app back to the splash rather than refreshing the menu
        // in place.
        assertEquals(VerificaAutenticacao.class.getName(), proximaTela(menu).getComponent().getClassName());
        // The other establishment is the first entry of the saved sets: code 2, with the name at
        // the same index.
        assertEquals("2", funcoes.RecuperaPreferencias("pescodigoempresa"));
        assertEquals("Barbearia Dom Corte", funcoes.RecuperaPreferencias("empresa"));
    }

    @Test
    public void cadastroRecusaSenhasDiferentesEDepoisLevaAosSaloes() throws Exception {
        NovoCadastro cadastro = Robolectric.buildActivity(NovoCadastro.class).setup().get();
        ((EditText) cadastro.findViewById(R.id.edtSolCadNome)).setText("Julia");
        ((EditText) cadastro.findViewById(R.id.edtSolCadSobrenome)).setText("Prado & Lima");
        ((EditText) cadastro.findViewById(R.id.edtSolCadEmail)).setText("julia@cliente.test");
        ((EditText) cadastro.findViewById(R.id.edtSolCadTelefone)).setText("(11) 95555-0000");
        ((EditText) cadastro.findViewById(R.id.edtSolCadSenha)).setText("segredo1");
        ((EditText) cadastro.findViewById(R.id.edtSolCadSenhaRep)).setText("segredo2");
        cadastro.findViewById(R.id.btnCadastroNovo).performClick();
        // The mismatch is caught locally. The query below shows that no PCa row for the e-mail was
        // written.
        assertEquals(cadastro.getString(R.string.senhas_nao_conferem), toast());
        assertTrue(server.query("SELECT * FROM PCa WHERE PCa_Email = 'julia@cliente.test'").isEmpty());

        ((EditText) cadastro.findViewById(R.id.edtSolCadSenhaRep)).setText("segredo1");
        cadastro.findViewById(R.id.btnCadastroNovo).performClick();
        Intent intent = proximaTela(cadastro);
        // Once the passwords match, sign-up moves on to the salons screen, with origem marking
        // where it came from.
        assertEquals(Saloes.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("origem"));
        Map<String, String> pessoa = server.query("SELECT PCa_Nome, PCa_Senha FROM PCa WHERE PCa_Email = 'julia@cliente.test'").get(0);
        // The backend stores the password's MD5, not the password itself.
        assertEquals(new Funcoes(cadastro).MD5("segredo1"), pessoa.get("PCa_Senha"));
        // Name and surname are joined with a single space, and the "&" reaches the stored value
        // intact.
        assertEquals("Julia Prado & Lima", pessoa.get("PCa_Nome"));

        // Saloes is set up from the sign-up intent before the preferences below are read, so they
        // hold after both screens have run.
        Robolectric.buildActivity(Saloes.class, intent).setup();
        Funcoes funcoes = new Funcoes(cadastro);
        assertEquals("1", funcoes.RecuperaPreferencias("isNewRegister"));
        assertEquals("julia@cliente.test", funcoes.RecuperaPreferencias("pcaemail"));
        // the password's hash is kept, never the password
        assertEquals(funcoes.MD5("segredo1"), funcoes.RecuperaPreferencias("ususenha"));
    }

    @Test
    public void esqueceuASenhaEscolheOLoginDoEmail() throws Exception {
        EsqueceuSenha tela = Robolectric.buildActivity(EsqueceuSenha.class).setup().get();
        ((EditText) tela.findViewById(R.id.edtEmailEsqueceu)).setText("ana@cliente.test");
        tela.findViewById(R.id.btnConfirmarEsqueceuSenha).performClick();

        // two logins share the e-mail: the user picks one
        escolheNoDialogo(1);
        // Index 1 picks the second login in the dialog. The message row saved on the server names
        // that login.
        assertEquals(tela.getString(R.string.senha_enviada), toast());
        assertTrue(server.query("SELECT Msg_Texto FROM Mensagem").get(0).get("Msg_Texto").contains("login ana.domcorte"));

        // with no answer the user is told that nothing was sent
        StubServer.stop();
        // Clears the earlier success toast so that the next assertion can only match the failure
        // toast.
        ShadowToast.reset();
        // Runs the send task directly with a login name, skipping the dialog, while no server is
        // running.
        tela.new ProcessoEnviaEmail(tela).execute("ana.souza");
        assertEquals(tela.getString(R.string.falha_enviar), toast());
    }

    @Test
    public void esqueceuOEmailRecebePorSms() throws Exception {
        EsqueceuEmail tela = Robolectric.buildActivity(EsqueceuEmail.class).setup().get();
        ((EditText) tela.findViewById(R.id.edtCelularEsqueceu)).setText("11 91234-5678");
        tela.findViewById(R.id.btnConfirmarEsqueceuEmail).performClick();

        // Index 0 picks the dialog's first entry.
        escolheNoDialogo(0);
        // The toast's text is not asserted here; only the count of SMS message rows is.
        toast();
        assertEquals(1, server.query("SELECT * FROM Mensagem WHERE Msg_Tipo = 'SMS'").size());

        // with no answer the user is told that nothing was sent
        StubServer.stop();
        // Clears the success toast so that only the failure toast can match below.
        ShadowToast.reset();
        // The task takes the chosen row object itself, whose last field is the text that would be
        // sent.
        tela.new ProcessoEnviaSMS(tela).execute(new EstabelecimentosEsqueceuEmailLV("7", "Ana Souza", "Studio Bella Vista", "1",
                "ana@cliente.test", "11 91234-5678", "", "", "Seu e-mail: ana@cliente.test"));
        assertEquals(tela.getString(R.string.falha_enviar), toast());
    }
}
