/*
 * Robolectric tests that drive the timeline, news and partnership screens against the stub
 * backend, which is reset to its seed data and logged in as a seed user before each test. Each
 * test opens a screen directly or through the main menu, then waits with idleUntil until the list
 * its background tasks fill reaches a known row count. It then acts through row clicks, popup-menu
 * entries, dialogs and hand-fed activity results. It checks both the views and the backend's
 * tables, which it reads with SQL through the server handle. The private helpers lay lists out
 * 1080 by 5000 pixels so every row has a view holder to inspect.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.startapp.belezaapp.adapters.NoticiasAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 64-67: the timeline's posts (new, edit, delete, share, report); the news and partnerships screens. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    /**
     * Fresh per test from setUp. It is used for SQL checks on tables such as Postagem and Log,
     * which the app changes through its requests.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The reset has to come before login, because login reads the seed user from the backend
        // and writes the session into the prefs that the screens read.
        server = TestSupport.backend();
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void novaPostagemComImagemApareceNaTimeline() throws Exception {
        Timeline timeline = (Timeline) abrePeloMenu("Timeline");
        // Waits for the two seed posts before tapping the button, so the later count of 3 shows
        // exactly one post was added.
        RecyclerView lista = posts(timeline, 2);
        timeline.findViewById(R.id.fabNovoPost).performClick();
        // The editor is started for a result. The same intent builds the editor below and is later
        // handed back to the timeline as the request being answered.
        Intent novo = shadowOf(timeline).getNextStartedActivityForResult().intent;

        TimelineEditPost editor = Robolectric.buildActivity(TimelineEditPost.class, novo).setup().get();
        ((EditText) editor.findViewById(R.id.edtPost)).setText("Promoção de verão: escova + hidratação");
        editor.findViewById(R.id.btnImagemPost).performClick();
        // A 200 by 120 PNG written to the cache dir stands for the gallery pick, which is answered
        // below with its file URI.
        File galeria = new File(app.getCacheDir(), "post.png");
        try (FileOutputStream out = new FileOutputStream(galeria)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galeria)));
        editor.findViewById(R.id.btnPublicar).performClick();
        // Publishing goes through the backend off the main thread, so the test waits for the
        // editor to finish instead of checking right after the click.
        idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The editor and the timeline are built apart, so the editor's result is fed back by hand.
        // The timeline then reloads, and the count moves from 2 to 3.
        shadowOf(timeline).receiveResult(novo, Activity.RESULT_OK, null);
        idleUntil(() -> lista.getAdapter().getItemCount() == 3);
        // The new post is at position 0, ahead of the seed posts.
        assertEquals("Promoção de verão: escova + hidratação", texto(lista, 0, R.id.txt_timeline_post));
        assertEquals("Ana Souza", texto(lista, 0, R.id.txt_name_user));
        assertEquals(View.VISIBLE, linha(lista, 0).findViewById(R.id.thumb_post).getVisibility());
        // The newest Postagem row of user 5 (the logged-in seed user) holds the image URL. The URL
        // must start with the hostS3 string and answer HTTP 200, so the upload really reached the
        // backend.
        String imagem = server.query("SELECT Pos_Imagem FROM Postagem WHERE Usu_Codigo = 5 ORDER BY Pos_Codigo DESC").get(0).get("Pos_Imagem");
        assertTrue(imagem.startsWith(app.getString(R.string.hostS3)));
        assertEquals(200, ((HttpURLConnection) new URL(imagem).openConnection()).getResponseCode());
    }

    @Test
    public void postagemSemTextoNemImagemNaoEEnviada() throws Exception {
        // Built without an intent, so the editor is in new-post mode with empty text and no image.
        TimelineEditPost editor = Robolectric.buildActivity(TimelineEditPost.class).setup().get();
        editor.findViewById(R.id.btnPublicar).performClick();
        // The toast is read without idling, so the empty-input check runs at once on the click.
        // The table still has its 3 seed rows, while the timeline shows only 2 of them.
        assertEquals("Escreva algo ou escolha uma imagem.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.query("SELECT Pos_Codigo FROM Postagem").size());
    }

    @Test
    public void minhaPostagemEditada() throws Exception {
        Timeline timeline = Robolectric.buildActivity(Timeline.class).setup().get();
        RecyclerView lista = posts(timeline, 2);
        // Row 0 is the user's own post, whose Pos_Codigo is 2. The editor receives it as the
        // string extra poscodigo.
        escolheNoMenuDoPost(lista, 0, "Editar");
        Intent edicao = shadowOf(timeline).getNextStartedActivityForResult().intent;
        assertEquals("2", edicao.getStringExtra("poscodigo"));

        TimelineEditPost editor = Robolectric.buildActivity(TimelineEditPost.class, edicao).setup().get();
        EditText texto = editor.findViewById(R.id.edtPost);
        assertEquals("Amei meu novo corte!", texto.getText().toString());
        texto.setText("Amei meu novo corte!\nObrigada, Marina.");
        editor.findViewById(R.id.btnPublicar).performClick();
        idleUntil(editor::isFinishing);

        shadowOf(timeline).receiveResult(edicao, Activity.RESULT_OK, null);
        // Editing keeps the row count at 2, so the wait is on the row's text instead.
        idleUntil(() -> "Amei meu novo corte!\nObrigada, Marina.".equals(texto(lista, 0, R.id.txt_timeline_post)));
        Map<String, String> post = server.query("SELECT Pos_Descricao, Pos_Imagem FROM Postagem WHERE Pos_Codigo = 2").get(0);
        // The stored description holds a backslash followed by n where the text field had a line
        // break. The image stays as it was, because none was picked.
        assertEquals("Amei meu novo corte!\\nObrigada, Marina.", post.get("Pos_Descricao"));
        assertTrue(post.get("Pos_Imagem").endsWith("post-ana.png"));
    }

    @Test
    public void minhaPostagemExcluida() throws Exception {
        Timeline timeline = Robolectric.buildActivity(Timeline.class).setup().get();
        RecyclerView lista = posts(timeline, 2);
        escolheNoMenuDoPost(lista, 0, "Excluir");
        // Excluir opens a MaterialDialog to confirm, and only its positive button sends the
        // delete.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertEquals("Postagem excluída.", TestSupport.toast());
        idleUntil(() -> lista.getAdapter().getItemCount() == 1);
        // The row stays in the table with Pos_Ativo set to "0". It only leaves the list, which
        // goes from 2 rows to 1.
        assertEquals("0", server.query("SELECT Pos_Ativo FROM Postagem WHERE Pos_Codigo = 2").get(0).get("Pos_Ativo"));
        // the row that moved up opens its own post
        assertTrue(abreImagem(timeline, lista, 0).getStringExtra("url").endsWith("post-coloracao.png"));
    }

    @Test
    public void postagemDeOutroSoPodeSerDenunciada() throws Exception {
        Timeline timeline = Robolectric.buildActivity(Timeline.class).setup().get();
        RecyclerView lista = posts(timeline, 2);
        // Row 1 is another user's post, and its popup menu holds a single entry.
        assertEquals(1, abreMenuDoPost(lista, 1).getAdapter().getCount());
        escolheNoMenuDoPost(lista, 1, "Denunciar");
        // The report is sent in the background, so the test polls for a type-7 Log row with
        // description '1'. It then checks that the row was written under user 5.
        idleUntil(() -> consulta("SELECT Usu_Codigo FROM Log WHERE TLo_Codigo = 7 AND Log_Descricao = '1'").size() == 1);
        assertEquals("5", consulta("SELECT Usu_Codigo FROM Log WHERE TLo_Codigo = 7").get(0).get("Usu_Codigo"));
    }

    @Test
    public void postagemCompartilhadaComImagemETexto() throws Exception {
        // Storage permission is granted here only. The test further down leaves it out to take the
        // permission-request path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device whose media store takes the picture (Robolectric has no media provider)
        for (Uri midia : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)}) {
            // Both image collection URIs get an output stream for item 1, so the picture can be
            // written whichever collection the share path inserts into.
            shadowOf(app.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(midia, 1), new ByteArrayOutputStream());
        }
        Timeline timeline = Robolectric.buildActivity(Timeline.class).setup().get();
        escolheNoMenuDoPost(posts(timeline, 2), 0, "Compartilhar");
        Intent[] escolha = new Intent[1];
        // Nothing is started until the share work has run, so the test waits for the chooser.
        idleUntil(() -> (escolha[0] = shadowOf(timeline).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, escolha[0].getAction());
        // The chooser wraps the real send intent, with the image type, the post text and an image
        // stream, as its EXTRA_INTENT.
        Intent envio = escolha[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", envio.getType());
        assertEquals("Amei meu novo corte!", envio.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void compartilharSemPermissaoSoPedePermissao() throws Exception {
        Timeline timeline = Robolectric.buildActivity(Timeline.class).setup().get();
        escolheNoMenuDoPost(posts(timeline, 2), 0, "Compartilhar");
        // With no permission granted, sharing only asks for it with request code 2145. The system
        // request is the only activity started, and no chooser follows.
        assertEquals(2145, shadowOf(timeline).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(timeline).getNextStartedActivity().getAction());
        assertNull(shadowOf(timeline).getNextStartedActivity());
    }

    @Test
    public void imagemDaPostagemAbreNoAnexo() throws Exception {
        Timeline timeline = Robolectric.buildActivity(Timeline.class).setup().get();
        Intent anexo = abreImagem(timeline, posts(timeline, 2), 0);
        assertEquals(Anexo.class.getName(), anexo.getComponent().getClassName());
        assertTrue(anexo.getStringExtra("url").endsWith("post-ana.png"));
    }

    @Test
    public void noticiasNaoLidasEmNegritoAteSeremVistas() throws Exception {
        Noticias noticias = (Noticias) abrePeloMenu("Notícias");
        RecyclerView lista = lista(noticias, R.id.rv_lista, 2);
        assertEquals("Semana da noiva", texto(lista, 0, R.id.txtTituloNoticia));
        assertEquals("Pacotes especiais de penteado e maquiagem.\nAgende já!", texto(lista, 0, R.id.txtDescNoticia));
        assertTrue(negrito(lista, 0));
        assertTrue(!negrito(lista, 1));
        // the bold row's holder bound again to the read item
        ((NoticiasAdapter) lista.getAdapter()).onBindViewHolder((NoticiasAdapter.NoticiasHolder) lista.findViewHolderForAdapterPosition(0), 1);
        assertTrue(!negrito(lista, 0));

        // Tapping the read news opens Anexo, with the news title as the nome extra.
        TestSupport.clicaItem(lista, 1);
        Intent anexo = shadowOf(noticias).getNextStartedActivity();
        assertEquals(Anexo.class.getName(), anexo.getComponent().getClassName());
        assertEquals("Novo horário", anexo.getStringExtra("nome"));

        // Row 0 was only shown, never tapped, yet a freshly built screen draws it plain, so having
        // been displayed once marks it as seen.
        RecyclerView deNovo = lista(Robolectric.buildActivity(Noticias.class).setup().get(), R.id.rv_lista, 2);
        assertTrue(!negrito(deNovo, 0));
    }

    @Test
    public void parceriaAbreSuaImagem() throws Exception {
        // Logs in again as a manager, writing over Ana's session prefs before the menu is built.
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
        Parcerias parcerias = (Parcerias) abrePeloMenu("Parcerias");
        RecyclerView lista = lista(parcerias, R.id.rv_lista, 2);
        TestSupport.clicaItem(lista, 1);
        Intent anexo = shadowOf(parcerias).getNextStartedActivity();
        assertEquals("Escola de Cabeleireiros Arte: 20% de desconto nos cursos", anexo.getStringExtra("nome"));
        assertTrue(anexo.getStringExtra("url").endsWith("parceria-escola.png"));
    }

    /** Opens a screen from the main menu by its entry's name. */
    private Activity abrePeloMenu(String nome) {
        // Builds the main menu and waits until its entries load. It clicks each entry whose item
        // equals the name, then builds the activity the menu started from that intent's class
        // name, using the same intent so its extras arrive.
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        ListView opcoes = menu.findViewById(R.id.lvMenuPrincipal);
        idleUntil(() -> opcoes.getAdapter() != null && opcoes.getAdapter().getCount() > 0);
        for (int i = 0; i < opcoes.getAdapter().getCount(); i++) {
            if (opcoes.getAdapter().getItem(i).equals(nome)) opcoes.performItemClick(null, i, i);
        }
        Intent aberta = shadowOf(menu).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(aberta.getComponent().getClassName()).asSubclass(Activity.class), aberta).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView posts(Timeline timeline, int total) {
        return lista(timeline, R.id.rv_lista, total);
    }

    /**
     * Waits until the adapter is set and holds exactly the given count. A count that never matches
     * fails after idleUntil's 15 seconds.
     */
    private static RecyclerView lista(Activity tela, int id, int total) {
        RecyclerView lista = tela.findViewById(id);
        idleUntil(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == total);
        return lista;
    }

    /** The list laid out, its row at the position. */
    private static View linha(RecyclerView lista, int posicao) {
        // An exact 5000-pixel height lays out every row, so findViewHolderForAdapterPosition gives
        // a holder even for rows a phone-sized list would leave off screen.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 5000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    private static String texto(RecyclerView lista, int posicao, int id) {
        return ((TextView) linha(lista, posicao).findViewById(id)).getText().toString();
    }

    /** Taps the row's image; the screen it opens. */
    private static Intent abreImagem(Timeline timeline, RecyclerView lista, int posicao) {
        // A raw touch down at (10, 10) and an up 50 ms later reach the image's touch handling,
        // unlike performClick. One second of looper time then lets any delayed tap handling start
        // the screen.
        View imagem = linha(lista, posicao).findViewById(R.id.thumb_post);
        long agora = SystemClock.uptimeMillis();
        imagem.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 10, 10, 0));
        imagem.dispatchTouchEvent(MotionEvent.obtain(agora, agora + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(timeline).getNextStartedActivity();
    }

    /** Taps the row's menu icon and returns the popup's list. */
    private static ListView abreMenuDoPost(RecyclerView lista, int posicao) {
        linha(lista, posicao).findViewById(R.id.imgMenuPost).performClick();
        // The popup comes from the application's shadow, and its entries are the first ListView in
        // the popup's content.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return TestSupport.procura(popup.getContentView(), ListView.class);
    }

    private static void escolheNoMenuDoPost(RecyclerView lista, int posicao, String opcao) {
        ListView itens = abreMenuDoPost(lista, posicao);
        for (int i = 0; i < itens.getAdapter().getCount(); i++) {
            // Entries are matched by toString, and every entry equal to the option is clicked.
            if (itens.getAdapter().getItem(i).toString().equals(opcao)) itens.performItemClick(null, i, i);
        }
    }

    private static boolean negrito(RecyclerView lista, int posicao) {
        TextView titulo = linha(lista, posicao).findViewById(R.id.txtTituloNoticia);
        // A null typeface counts as not bold, and otherwise only the BOLD bit of its style
        // decides.
        return titulo.getTypeface() != null && (titulo.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /**
     * Wraps the checked exception from the query so it can be used inside idleUntil's
     * BooleanSupplier, which cannot throw one.
     */
    private List<Map<String, String>> consulta(String sql) {
        try {
            return server.query(sql);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
