/*
 * Tests the manager's screens for clients, services, professionals, work shifts and join requests,
 * each test starting from a manager session that setUp seeds. A typical test opens a list screen,
 * waits until its RecyclerView holds an expected number of rows, clicks a row or the fab, and
 * builds the edit or create screen from the intent the list started. Results between these
 * separately built activities are passed by hand: devolve waits for the child to finish and feeds
 * its result code and data back into the list screen, after which the test waits for the list to
 * refresh. Backend tables are then read through campo, and a fake ContentProvider supplies device
 * contacts for the import test.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.clicaItem;
import static com.startapp.belezaapp.TestSupport.idleUntil;
import static com.startapp.belezaapp.TestSupport.procura;
import static com.startapp.belezaapp.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.startapp.belezaapp.adapters.ClientesAdapter;
import com.startapp.belezaapp.adapters.SolicitacoesAdapter;
import com.startapp.belezaapp.parcelables.ClienteItemParcelable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 45-48, 61-62: the manager's clients, services, professionals, work shifts and join requests. */
@RunWith(RobolectricTestRunner.class)
public class EquipeCadastrosTest {

    /**
     * Backend handle that campo and the direct queries use to check what each screen wrote.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Gets a new backend handle for every test.
        server = TestSupport.backend();
        // Every test begins in the manager's session; jornadaSoParaGestor later replaces it with a
        // professional's session.
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
    }

    private String campo(String sql) throws Exception {
        // Returns the first value of the first row. A query with no rows throws, which fails the
        // test. Callers pass single-column queries, so it does not matter which column comes
        // first.
        return server.query(sql).get(0).values().iterator().next();
    }

    private static RecyclerView lista(Activity tela, int itens) {
        // Takes the RecyclerView that procura finds under the decor view. It then waits until an
        // adapter is set and holds exactly the given number of items, so a list that refreshes
        // asynchronously is read only after it settles.
        RecyclerView rv = procura(tela.getWindow().getDecorView(), RecyclerView.class);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == itens);
        return rv;
    }

    private static void preenche(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    private static void confirma() {
        // Presses the positive button of the most recent MaterialDialog, as a user confirming the
        // action would.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void devolve(Activity origem, Intent aberta, Activity fim) {
        // Waits for the child to call finish. It then delivers that child's result code and data
        // to origem's onActivityResult. aberta must be the exact intent origem started, so
        // Robolectric can match it to its request code.
        idleUntil(fim::isFinishing);
        shadowOf(origem).receiveResult(aberta, shadowOf(fim).getResultCode(), shadowOf(fim).getResultIntent());
    }

    private Cliente clientes() {
        // The manager's establishment starts with three clients.
        Cliente tela = Robolectric.buildActivity(Cliente.class).setup().get();
        lista(tela, 3);
        return tela;
    }

    /** Taps the client row and opens AlteraCliente with what it is given. */
    private AlteraCliente abreCliente(Cliente tela, int posicao, Intent[] aberta) {
        // The started intent is stored in aberta[0] so that devolve can later match the result to
        // it.
        clicaItem(lista(tela, 3), posicao);
        // The row's intent is read before AlteraCliente is built, since the child is built from
        // it.
        aberta[0] = shadowOf(tela).getNextStartedActivity();
        return Robolectric.buildActivity(AlteraCliente.class, aberta[0]).setup().get();
    }

    @Test
    public void clientesBuscadosPorNomeEFotoAberta() {
        Cliente tela = clientes();
        Toolbar toolbar = tela.findViewById(R.id.tbClientes);
        // The search item exists only once the options menu has been built, which may happen after
        // setup.
        idleUntil(() -> toolbar.getMenu().findItem(R.id.search) != null);
        SearchView busca = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();

        // "CAR" matches only "Carla Dias", so the filter is case-insensitive and leaves one row.
        busca.setQuery("CAR", true);
        RecyclerView rv = lista(tela, 1);
        clicaItem(rv, 0);
        // The clicked row passes the whole client as a parcelable extra.
        ClienteItemParcelable carla = shadowOf(tela).getNextStartedActivity().getParcelableExtra("clienteParcelable");
        assertEquals("Carla Dias", carla.getNome());

        // The photo in the row has its own click handler, which opens Anexo with the client's name
        // instead of the edit screen.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgCliente).performClick();
        Intent anexo = shadowOf(tela).getNextStartedActivity();
        assertEquals(Anexo.class.getName(), anexo.getComponent().getClassName());
        assertEquals("Carla Dias", anexo.getStringExtra("nome"));

        // a wider search brings back the clients the narrower one hid
        busca.setQuery("a", true);
        // The query "a" matches all three clients again.
        lista(tela, 3);

        // An empty query restores the full list of three.
        busca.setQuery("", false);
        lista(tela, 3);
    }

    @Test
    public void clienteAlteradoVoltaParaALista() throws Exception {
        Cliente tela = clientes();
        Intent[] aberta = new Intent[1];
        AlteraCliente altera = abreCliente(tela, 0, aberta);
        // The birth date is shown as day/month/year.
        assertEquals("15/06/1990", ((TextView) altera.findViewById(R.id.edtAlteraClienteNascimento)).getText().toString());

        preenche(altera, R.id.edtAlteraClienteEmail, "ana.souza@");
        altera.findViewById(R.id.btnSalvarAlteraCliente).performClick();
        // An address with nothing after "@" is refused locally with a toast, before any request is
        // made.
        assertEquals(altera.getString(R.string.informe_email), ShadowToast.getTextOfLatestToast());

        preenche(altera, R.id.edtAlteraClienteEmail, "carla@cliente.test");
        altera.findViewById(R.id.btnSalvarAlteraCliente).performClick();
        // Carla's address already belongs to another client. The server refuses it, and because
        // the toast follows the request, the test waits for it.
        idleUntil(() -> "Já existe um cliente com este e-mail.".equals(ShadowToast.getTextOfLatestToast()));

        preenche(altera, R.id.edtAlteraClienteNome, "Ana Souza Lima");
        preenche(altera, R.id.edtAlteraClienteEmail, "ana.lima@cliente.test");
        altera.findViewById(R.id.btnSalvarAlteraCliente).performClick();
        devolve(tela, aberta[0], altera);
        // The client at position 0 is Pes_Codigo 20. Its name is stored in Pessoa and its e-mail
        // in PAF.
        assertEquals("Ana Souza Lima", campo("SELECT Pes_Nome FROM Pessoa WHERE Pes_Codigo = 20"));
        assertEquals("ana.lima@cliente.test", campo("SELECT PAF_Email FROM PAF WHERE Pes_Codigo = 20"));

        RecyclerView rv = lista(tela, 3);
        // After devolve, the list reloads and shows the new name in its first row.
        idleUntil(() -> ((ClientesAdapter) rv.getAdapter()).getItem(0).getNome().equals("Ana Souza Lima"));
    }

    @Test
    public void clienteExcluidoSaiDaLista() throws Exception {
        Cliente tela = clientes();
        Intent[] aberta = new Intent[1];
        AlteraCliente altera = abreCliente(tela, 2, aberta);
        altera.findViewById(R.id.btnExcluirAlteraCliente).performClick();
        // Deletion only goes ahead after the dialog is confirmed.
        confirma();
        devolve(tela, aberta[0], altera);

        // The result type "delete" comes with the finish, and the list drops to two rows.
        assertEquals("delete", shadowOf(altera).getResultIntent().getStringExtra("type"));
        lista(tela, 2);
        // The delete only deactivates records: the client's link to establishment 1 and its user
        // row keep existing, with their active flags set to 0.
        assertEquals("0", campo("SELECT PEm_Ativo FROM PessoaEmpresa WHERE Pes_Codigo = 21 AND Pes_Codigo_Empresa = 1"));
        assertEquals("0", campo("SELECT Usu_Ativo FROM Usuario WHERE Usu_Codigo = 6"));
    }

    @Test
    public void fotoDoClienteTrocadaPeloControlaImagem() throws Exception {
        Cliente tela = clientes();
        AlteraCliente altera = abreCliente(tela, 1, new Intent[1]);
        altera.findViewById(R.id.imgFotoAlteraCliente).performClick();
        Intent escolhe = shadowOf(altera).getNextStartedActivity();
        // The client at position 1 has code 22, which is passed to the photo chooser.
        assertEquals("22", escolhe.getStringExtra("pescodigo"));

        EscolheFoto seletor = Robolectric.buildActivity(EscolheFoto.class, escolhe).setup().get();
        // Writes a 200x200 PNG to the cache, so that the URI handed back below points to a
        // decodable image.
        File galeria = new File(altera.getCacheDir(), "carla.png");
        try (FileOutputStream out = new FileOutputStream(galeria)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers whatever EscolheFoto started with that file's URI, after which EscolheFoto
        // starts ControlaImagem.
        shadowOf(seletor).receiveResult(shadowOf(seletor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(galeria)));
        ControlaImagem foto = Robolectric.buildActivity(ControlaImagem.class, shadowOf(seletor).getNextStartedActivity()).setup().get();
        // The fab uploads the image, and the client's stored PAF_Imagem then starts with
        // Utils.HOST_S3.
        foto.findViewById(R.id.fab).performClick();
        idleUntil(foto::isFinishing);
        assertTrue(campo("SELECT PAF_Imagem FROM PAF WHERE Pes_Codigo = 22").startsWith(Utils.HOST_S3));
        // the manager's own photo stays
        assertTrue(new Funcoes(altera).RecuperaPreferencias("imagemCliente").endsWith("marina.png"));

        // Leaving with back still sets a result, typed "foto", for the list.
        altera.onBackPressed();
        assertEquals("foto", shadowOf(altera).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void novoClienteSoComCelularEDepoisNaLista() throws Exception {
        Cliente tela = clientes();
        tela.findViewById(R.id.fab).performClick();
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        NovoCliente novo = Robolectric.buildActivity(NovoCliente.class, aberta).setup().get();

        preenche(novo, R.id.edtNovoClienteNome, "Joana Prado");
        novo.findViewById(R.id.fabSalvarNovoCliente).performClick();
        // A name alone is refused because a cellphone number is required.
        assertEquals(novo.getString(R.string.informe_celular), ShadowToast.getTextOfLatestToast());

        preenche(novo, R.id.edtNovoClienteCelular, "11 95555-4040");
        novo.findViewById(R.id.fabSalvarNovoCliente).performClick();
        devolve(tela, aberta, novo);
        // The new client's name is returned in the result intent.
        assertEquals("Joana Prado", shadowOf(novo).getResultIntent().getStringExtra("nome"));
        // Exactly one person with this name is linked to establishment 1 with PEm_Tipo 'C'.
        assertEquals("1", campo("SELECT COUNT(*) FROM Pessoa p JOIN PessoaEmpresa pe ON pe.Pes_Codigo = p.Pes_Codigo "
                + "WHERE p.Pes_Nome = 'Joana Prado' AND pe.Pes_Codigo_Empresa = 1 AND pe.PEm_Tipo = 'C'"));
        // The list grows from three rows to four.
        lista(tela, 4);
    }

    @Test
    public void novoClienteComEmailESenhaComoDigitados() throws Exception {
        Cliente tela = clientes();
        tela.findViewById(R.id.fab).performClick();
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        NovoCliente novo = Robolectric.buildActivity(NovoCliente.class, aberta).setup().get();
        preenche(novo, R.id.edtNovoClienteNome, "Joana & Bia");
        preenche(novo, R.id.edtNovoClienteCelular, "11 95555-4040");
        preenche(novo, R.id.edtNovoClienteEmail, "joana@cliente.test");
        preenche(novo, R.id.edtNovoClienteSenha, "sol&mar 1");
        preenche(novo, R.id.edtNovoClienteSenhaConfirm, "sol&mar 1");
        novo.findViewById(R.id.fabSalvarNovoCliente).performClick();
        devolve(tela, aberta, novo);
        // The stored hash equals the MD5 of the raw string "sol&mar 1", so the "&" and the space
        // were sent as typed. The same holds for the name "Joana & Bia".
        assertEquals(new Funcoes(novo).MD5("sol&mar 1"), campo("SELECT u.Usu_Senha FROM Usuario u JOIN Pessoa p "
                + "ON p.Pes_Codigo = u.Pes_Codigo WHERE p.Pes_Nome = 'Joana & Bia' AND u.Usu_Email = 'joana@cliente.test'"));
    }

    /** The device's contacts: two with phones (one of them with two numbers) and one without. */
    public static class Contatos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contacts query returns three rows. The middle one has HAS_PHONE_NUMBER 0, so it
            // gets no numbers from the phone query.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{1, "Joana Prado", 1});
                c.addRow(new Object[]{2, "Sem Telefone", 0});
                c.addRow(new Object[]{3, "Marcos Teles", 1});
                return c;
            }
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // The first selection argument is the contact id as a string. Id 1 gets two
                // numbers, id 3 gets one, and any other id gets an empty cursor.
                if (args[0].equals("1")) {
                    c.addRow(new Object[]{"11955554040"});
                    c.addRow(new Object[]{"1133334040"});
                } else if (args[0].equals("3")) {
                    c.addRow(new Object[]{"11955554141"});
                }
                return c;
            }
            // Any other URI returns null; the import uses only the two URIs above.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contatosDoAparelhoImportadosComoClientes() throws Exception {
        // Registers the fake provider under the contacts authority, so queries for contact URIs
        // reach it.
        Robolectric.buildContentProvider(Contatos.class).create(ContactsContract.AUTHORITY);
        Cliente clientes = clientes();

        ContactsImport semPermissao = Robolectric.buildActivity(ContactsImport.class).setup().get();
        // Without READ_CONTACTS the screen asks for the permission and sets no adapter.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(semPermissao).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(((RecyclerView) semPermissao.findViewById(R.id.rv_contacts)).getAdapter());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // granted in the system's dialog: the open screen loads them
        semPermissao.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the screen that was already open lists the three numbers.
        lista(semPermissao, 3);
        // Opened a second time from Cliente's menu item, so the result of this screen goes back to
        // Cliente.
        shadowOf(clientes).clickMenuItem(R.id.men_importar_contatos);
        Intent aberta = shadowOf(clientes).getNextStartedActivity();
        ContactsImport tela = Robolectric.buildActivity(ContactsImport.class, aberta).setup().get();
        TextView total = tela.findViewById(R.id.txtTotalSelecionado);
        // one row per phone number: Joana Prado has two
        assertEquals("Selecionados: 3", total.getText().toString());
        tela.findViewById(R.id.btnDeselectAll).performClick();
        // Deselect all clears the count, and select all then restores all three.
        assertEquals("Selecionados: 0", total.getText().toString());
        tela.findViewById(R.id.btnSelectAll).performClick();
        assertEquals("Selecionados: 3", total.getText().toString());
        // a tap on Marcos Teles' row unticks him
        clicaItem(lista(tela, 3), 2);
        // One number stays unticked, which leaves two selected.
        assertEquals("Selecionados: 2", total.getText().toString());

        tela.findViewById(R.id.btnImportContacts).performClick();
        devolve(clientes, aberta, tela);
        // Both of Joana's numbers are imported, two clients in all. Marcos is not created, and the
        // list goes from three rows to five.
        assertEquals("2 cliente(s) importado(s)", ShadowToast.getTextOfLatestToast());
        assertEquals("0", campo("SELECT COUNT(*) FROM Pessoa WHERE Pes_Nome = 'Marcos Teles'"));
        lista(clientes, 5);
    }

    /** The manager's main menu opens the services screen, whose row opens EditService. */
    private Servicos servicos() {
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        ListView opcoes = menu.findViewById(R.id.lvMenuPrincipal);
        idleUntil(() -> opcoes.getAdapter() != null && opcoes.getAdapter().getCount() > 0);
        // Clicks every row whose label equals "Serviços". The intent taken next belongs to that
        // click.
        for (int i = 0; i < opcoes.getAdapter().getCount(); i++) {
            if (opcoes.getAdapter().getItem(i).equals("Serviços")) opcoes.performItemClick(null, i, i);
        }
        Intent aberta = shadowOf(menu).getNextStartedActivity();
        Servicos tela = Robolectric.buildActivity(Servicos.class, aberta).setup().get();
        // The manager's establishment starts with four services.
        lista(tela, 4);
        return tela;
    }

    @Test
    public void servicoEditado() throws Exception {
        Servicos tela = servicos();
        clicaItem(lista(tela, 4), 0);
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        // The commission reaches the edit screen formatted with two decimals and a percent sign.
        assertEquals("35.00%", aberta.getStringExtra("comissao"));
        EditService edita = Robolectric.buildActivity(EditService.class, aberta).setup().get();

        preenche(edita, R.id.servico_descricao_edit, "");
        edita.findViewById(R.id.btnConfirmar).performClick();
        // An empty description is refused locally with a toast.
        assertEquals(edita.getString(R.string.informe_descricao), ShadowToast.getTextOfLatestToast());

        preenche(edita, R.id.servico_descricao_edit, "Coloração Completa");
        preenche(edita, R.id.servico_valor_edit, "165.00");
        edita.findViewById(R.id.btnConfirmar).performClick();
        devolve(tela, aberta, edita);
        // Only the description and value changed; the commission (35.00) and the default interval
        // (90) keep their stored values.
        assertEquals("Coloração Completa|165.00|35.00|90", String.join("|", server.query(
                "SELECT Ser_Descricao, Ser_Valor, Ser_Comissao, Ser_Intervalo_Padrao FROM Servico WHERE Ser_Codigo = 4").get(0).values()));
        // The confirmation toast is shown on the list screen after the result returns.
        assertEquals("Serviço alterado com sucesso.", toast());
    }

    @Test
    public void servicoExcluido() throws Exception {
        Servicos tela = servicos();
        clicaItem(lista(tela, 4), 3);
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        EditService edita = Robolectric.buildActivity(EditService.class, aberta).setup().get();
        edita.findViewById(R.id.btnExcluir).performClick();
        confirma();
        devolve(tela, aberta, edita);

        // The service is deactivated with Ser_Active set to 0, not removed from the table.
        assertEquals("0", campo("SELECT Ser_Ativo FROM Servico WHERE Ser_Codigo = 3"));
        // Clearing the filter brings back three rows, not the original four, so the deleted
        // service left the adapter's full list too, not only the rows on display.
        filtraELimpa(lista(tela, 3), 3);
    }

    /** A search that hides every row, then a cleared one: all the rows come back. */
    private static void filtraELimpa(RecyclerView rv, int itens) {
        ((Filterable) rv.getAdapter()).getFilter().filter("nenhum");
        // The word "nenhum" matches no row. Filtering runs asynchronously, hence the waits.
        idleUntil(() -> rv.getAdapter().getItemCount() == 0);
        ((Filterable) rv.getAdapter()).getFilter().filter("");
        // With the filter cleared, every row comes back.
        idleUntil(() -> rv.getAdapter().getItemCount() == itens);
    }

    @Test
    public void profissionaisJornadaESolicitacoesDoGestor() {
        RecyclerView profissionais = lista(Robolectric.buildActivity(Profissionais.class).setup().get(), 3);
        clicaItem(profissionais, 0);
        // The professional at position 1 has the manager's own e-mail.
        assertEquals("gestor@bellavista.test", ((TextView) profissionais.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.txtEmailPro)).getText().toString());
        filtraELimpa(profissionais, 3);

        RecyclerView jornada = lista(Robolectric.buildActivity(Jornada.class).setup().get(), 6);
        clicaItem(jornada, 0);
        TextView dia = jornada.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txtDiaJor);
        // Six shift rows are listed, and the fourth shows Sábado.
        assertEquals("Sábado", dia.getText().toString());
        filtraELimpa(jornada, 6);

        RecyclerView solicitacoes = lista(Robolectric.buildActivity(Solicitacoes.class).setup().get(), 3);
        clicaItem(solicitacoes, 0);
        TextView celular = solicitacoes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textCelularSol);
        // The stored cellphone is shown with country code, area code in parentheses and a hyphen.
        assertEquals("+55 (11) 96666-4242", celular.getText().toString());

        // the chip of a row reports where the row is now, after a row above it went
        SolicitacoesAdapter adapter = (SolicitacoesAdapter) solicitacoes.getAdapter();
        // A one-slot array lets the lambda record the position that the listener reports.
        int[] clicada = {-1};
        adapter.setRecyclerViewOnClickListenerHack((v, posicao) -> clicada[0] = posicao);
        adapter.removeListItem(0);
        clicaItem(solicitacoes, 0);
        ((ViewGroup) solicitacoes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearTag)).getChildAt(0).performClick();
        // After row 0 is removed, the chip of the row now at position 1 reports 1, not the
        // position it had when bound.
        assertEquals(1, clicada[0]);
        // Two requests remain after the removal.
        filtraELimpa(solicitacoes, 2);
    }

    @Test
    public void jornadaSoParaGestor() throws Exception {
        // A professional's session replaces the manager's.
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        Jornada tela = Robolectric.buildActivity(Jornada.class).setup().get();
        // The shift list stays empty, and the screen shows the query-failure text instead.
        lista(tela, 0);
        assertEquals(tela.getString(R.string.falha_consulta), ((TextView) tela.findViewById(R.id.txtSemRegistro)).getText().toString());
    }
}
