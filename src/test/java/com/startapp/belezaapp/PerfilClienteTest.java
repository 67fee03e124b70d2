/*
 * Covers the client's profile screen and the photo path from picker to upload. setUp opens
 * PerfilGeral and waits for the stored data. Each test then edits fields, taps a button and waits
 * for a toast before reading the changed column back with campo. The photo tests either chain
 * EscolheFoto's gallery result into ControlaImagem, or build ControlaImagem directly through
 * controla from a 300×300 PNG written to the cache folder.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The client's profile (PerfilGeral) and photo (EscolheFoto, ControlaImagem). */
@RunWith(RobolectricTestRunner.class)
public class PerfilClienteTest {

    /**
     * The Robolectric application, shared by the preference reads, the cache folder and Funcoes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private PerfilGeral tela;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // FileProvider keeps its roots from the first test (an earlier temporary folder) in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        tela = Robolectric.buildActivity(PerfilGeral.class).setup().get();
        EditText nome = tela.findViewById(R.id.txtNome);
        // Tests edit the fields only after the stored profile has filled them, which the loaded
        // name signals.
        idleUntil(() -> nome.getText().toString().equals("Ana Souza"));
    }

    private String campo(String sql) throws Exception {
        // Returns the first column of the first row. A query with no rows throws on get(0), which
        // fails the test.
        return server.query(sql).get(0).values().iterator().next();
    }

    private void preenche(int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    private void clicaEEspera(int botao, String mensagem) {
        tela.findViewById(botao).performClick();
        // Waits for the exact toast text, the screen's sign that the server answered.
        idleUntil(() -> mensagem.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dadosPessoaisSoSalvamComEmailValido() throws Exception {
        preenche(R.id.txtEmail, "ana.sem.arroba");
        tela.findViewById(R.id.btnAlterarPerfil).performClick();
        // The e-mail without '@' is rejected without any waiting, so this check happens on the
        // device before any request is sent.
        assertEquals(tela.getString(R.string.informe_email), ShadowToast.getTextOfLatestToast());

        preenche(R.id.txtEmail, "ana.souza@cliente.test");
        clicaEEspera(R.id.btnAlterarPerfil, "Dados alterados com sucesso.");
        // Person 20's PAF record holds the logged-in client's personal data and address.
        assertEquals("ana.souza@cliente.test", campo("SELECT PAF_Email FROM PAF WHERE Pes_Codigo = 20"));
    }

    @Test
    public void enderecoAlterado() throws Exception {
        preenche(R.id.TxtEndereco, "Rua Nova");
        clicaEEspera(R.id.btnAlterarEndereco, "Dados alterados com sucesso.");
        assertEquals("Rua Nova", campo("SELECT PAF_Endereco FROM PAF WHERE Pes_Codigo = 20"));
    }

    @Test
    public void senhaSoMudaQuandoARepeticaoConfere() throws Exception {
        preenche(R.id.txtSenhaAntiga, "cliente123");
        preenche(R.id.txtSenhaNova, "nova1234");
        preenche(R.id.txtRepetirSenhaNova, "nova123");
        tela.findViewById(R.id.btnAlterar).performClick();
        // The repeated password differs by one character, so the change is refused on the device.
        assertEquals("As senhas não são iguais.", ShadowToast.getTextOfLatestToast());

        preenche(R.id.txtRepetirSenhaNova, "nova1234");
        clicaEEspera(R.id.btnAlterar, "Senha alterada com sucesso.");
        // The stored password is the MD5 hash from Funcoes.MD5, not the plain text.
        assertEquals(new Funcoes(app).MD5("nova1234"), campo("SELECT Usu_Senha FROM Usuario WHERE Usu_Codigo = 5"));
    }

    @Test
    public void clienteDesativaOCadastroESai() throws Exception {
        tela.findViewById(R.id.btnDesativarCadastro).performClick();
        // There are two confirmations in a row, and each press goes to whichever dialog is newest
        // at that moment.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        // A cleared 'id' preference marks the session as closed.
        idleUntil(() -> new Funcoes(app).RecuperaPreferencias("id").equals(""));
        assertEquals("0", campo("SELECT Usu_Ativo FROM Usuario WHERE Usu_Codigo = 5"));
        // The log row may arrive after the screen reacts, so it is polled. The checked SQL
        // exception is rethrown as an AssertionError because the condition cannot throw it.
        idleUntil(() -> { try { return !server.query("SELECT 1 FROM Log WHERE TLo_Codigo = 15").isEmpty(); } catch (Exception e) { throw new AssertionError(e); } });
    }

    @Test
    public void fotoEscolhidaNaGaleriaEEnviadaEServidaPeloS3() throws Exception {
        tela.findViewById(R.id.imgFotoUsuario).performClick();
        Intent escolhe = shadowOf(tela).getNextStartedActivity();
        EscolheFoto seletor = Robolectric.buildActivity(EscolheFoto.class, escolhe).setup().get();
        File galeria = new File(app.getCacheDir(), "galeria.png");
        try (FileOutputStream out = new FileOutputStream(galeria)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // EscolheFoto's own started intent is answered with the file URI, the way a gallery pick
        // would answer it.
        shadowOf(seletor).receiveResult(shadowOf(seletor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galeria)));
        Intent controla = shadowOf(seletor).getNextStartedActivity();
        assertEquals("perfilgeral", controla.getStringExtra("request"));
        assertEquals("GALERIA", controla.getStringExtra("source"));

        ControlaImagem foto = Robolectric.buildActivity(ControlaImagem.class, controla).setup().get();
        foto.findViewById(R.id.fab).performClick();
        // ControlaImagem finishes once the upload is done.
        idleUntil(foto::isFinishing);
        String url = new Funcoes(app).RecuperaPreferencias("imagemCliente");
        assertEquals(url, campo("SELECT PAF_Imagem FROM PAF WHERE Pes_Codigo = 20"));
        // The URL saved in both the preference and PAF_Imagem must be fetchable with status 200,
        // proving the image itself was stored.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void fotoDoClienteSemConexaoAvisaAFalha() throws Exception {
        ControlaImagem foto = Robolectric.buildActivity(ControlaImagem.class, controla("alteracliente").putExtra("pescodigo", "20")).setup().get();
        // Stopping the server after the screen is built makes only the upload fail.
        StubServer.stop();
        foto.findViewById(R.id.fab).performClick();
        idleUntil(() -> app.getString(R.string.falha_enviar).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fotoDoNovoClienteFicaDepoisQueATelaDaImagemFecha() throws Exception {
        // NovoCliente is set up first so that its static imgFotoUsuario exists to receive the
        // picture.
        Robolectric.buildActivity(NovoCliente.class).setup();
        ActivityController<ControlaImagem> foto = Robolectric.buildActivity(ControlaImagem.class, controla("novocliente")).setup();
        foto.get().findViewById(R.id.fab).performClick();
        // Tearing ControlaImagem down must leave the bitmap it handed over unrecycled; a recycled
        // bitmap cannot be drawn.
        foto.pause().stop().destroy();
        assertFalse(((BitmapDrawable) NovoCliente.imgFotoUsuario.getDrawable()).getBitmap().isRecycled());
    }

    /** ControlaImagem's intent for a gallery picture and the request. */
    private Intent controla(String request) throws Exception {
        // Each call rewrites galeria.png, so the returned intent points at a freshly written
        // 300×300 PNG.
        File galeria = new File(app.getCacheDir(), "galeria.png");
        try (FileOutputStream out = new FileOutputStream(galeria)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(app, ControlaImagem.class).putExtra("file", galeria.getPath()).putExtra("source", "GALERIA").putExtra("request", request);
    }
}
