/*
 * Robolectric tests that drive the staff agenda, an appointment's screen, the client's record and
 * the home-screen widget against a StubServer backend. Each test gets a fresh server from
 * TestSupport.backend(), logs in as a professional or a manager, builds the activities, and waits
 * with idleUntil for their background loads. It then checks views, the intents an activity
 * recorded, toasts and rows read back from the server's database. An intent recorded by one screen
 * is often used to build the next, so a test follows the same route the app takes.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.clicaItem;
import static com.startapp.belezaapp.TestSupport.escolheNoDialogo;
import static com.startapp.belezaapp.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.startapp.belezaapp.provider.AppBelezaWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The staff's agenda of a day (Agenda), an appointment (AppointmentDetails), the client's record and the widget. */
@RunWith(RobolectricTestRunner.class)
public class AgendaEquipeTest {

    /**
     * Replaced in setUp before every test, so data changed by one test (statuses, observations) is
     * not seen by the next.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    /**
     * Returns the first column of the first row of the query result; the tests join several
     * columns with || in SQL so one string checks them all. A query with no rows fails here at
     * get(0) rather than returning null.
     */
    private String valor(String sql) throws Exception {
        return server.query(sql).get(0).values().iterator().next();
    }

    /** Waits for the agenda's list of the day to hold n appointments. */
    private static RecyclerView dia(Agenda agenda, int n) {
        return dia(agenda, n, null);
    }

    /** The same, once the list shown before (anterior) is replaced. */
    private static RecyclerView dia(Agenda agenda, int n, RecyclerView.Adapter<?> anterior) {
        // The adapter must differ from anterior because a reload installs a new adapter; comparing
        // only the count would accept the old list, which can already hold n rows.
        RecyclerView lista = agenda.findViewById(R.id.rvAgenda);
        idleUntil(() -> lista.getAdapter() != null && lista.getAdapter() != anterior && lista.getAdapter().getItemCount() == n);
        return lista;
    }

    /** An appointment's screen, once loaded. */
    private static AppointmentDetails detalhes(String agecodigo) {
        // The intent carries only agecodigo, the same extra the agenda puts on the intent it
        // starts for a row.
        AppointmentDetails tela = Robolectric.buildActivity(AppointmentDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointmentDetails.class).putExtra("agecodigo", agecodigo)).setup().get();
        TextView servico = tela.findViewById(R.id.txt_appointment_service);
        // The service text fills in only after the appointment has loaded, so an empty text means
        // the screen is still waiting for the server.
        idleUntil(() -> servico.getText().length() > 0);
        return tela;
    }

    private static void aguardaToast(String texto) {
        idleUntil(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Presses the positive button of the most recent dialog; it throws ClassCastException if that
     * dialog is not a MaterialDialog.
     */
    private static void sim() {
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    }

    @Test
    public void menuAbreAAgendaDoDiaEOAgendamento() throws Exception {
        // The "1" passed with the credentials is forwarded unchanged to TestSupport.login.
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        ListView opcoes = menu.findViewById(R.id.lvMenuPrincipal);
        idleUntil(() -> opcoes.getAdapter() != null && opcoes.getAdapter().getCount() > 0);
        assertEquals("Agenda", opcoes.getAdapter().getItem(0));
        // Position 0 must be the agenda entry, as asserted just above; the click only records the
        // intent, and a separate activity is built from it.
        opcoes.performItemClick(null, 0, 0);
        Intent aberta = shadowOf(menu).getNextStartedActivity();
        assertEquals(Agenda.class.getName(), aberta.getComponent().getClassName());

        Agenda agenda = Robolectric.buildActivity(Agenda.class, aberta).setup().get();
        RecyclerView lista = dia(agenda, 1);
        clicaItem(lista, 0);
        // The row is read after clicaItem has run, so its child view exists.
        View linha = lista.getChildAt(0);
        assertEquals("16:00", ((TextView) linha.findViewById(R.id.txtInicio)).getText().toString());
        assertEquals("Corte Feminino", ((TextView) linha.findViewById(R.id.txtServico)).getText().toString());

        // getNextStartedActivity takes intents in the order they were started: the row click comes
        // first, and the eye icon's intent, which carries the service name, comes next.
        Intent detalhes = shadowOf(agenda).getNextStartedActivity();
        assertEquals("5", detalhes.getStringExtra("agecodigo"));
        linha.findViewById(R.id.imgServicoVisualizar).performClick();
        assertEquals("Corte Feminino", shadowOf(agenda).getNextStartedActivity().getStringExtra("nome"));
        AppointmentDetails tela = detalhes("5");
        assertEquals("Carla Dias", ((TextView) tela.findViewById(R.id.txt_appointment_client)).getText().toString());
        assertEquals("16:00 - 16:45", ((TextView) tela.findViewById(R.id.txt_appointment_hour)).getText().toString());
    }

    @Test
    public void gestorEscolheOProfissionalEOutroDia() throws Exception {
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
        Agenda agenda = Robolectric.buildActivity(Agenda.class).setup().get();
        RecyclerView lista = dia(agenda, 1);
        clicaItem(lista, 0);
        assertEquals("6", shadowOf(agenda).getNextStartedActivity().getStringExtra("agecodigo"));
        // The current adapter is saved so that later waits can detect that choosing another
        // professional replaced the list.
        RecyclerView.Adapter<?> marina = lista.getAdapter();

        // The click is inside the condition, so it is repeated each time the condition is checked;
        // the professionals are loaded in the background, and the first clicks may find no list to
        // show.
        idleUntil(() -> {
            agenda.findViewById(R.id.txtAgendaProfissional).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        // Option 2 of the dialog switches the agenda to another professional, whose name then
        // appears on the label and whose appointment 5 fills the list.
        escolheNoDialogo(2);
        assertEquals("Rafael Lima", ((TextView) agenda.findViewById(R.id.txtAgendaProfissional)).getText().toString());
        clicaItem(dia(agenda, 1, marina), 0);
        assertEquals("5", shadowOf(agenda).getNextStartedActivity().getStringExtra("agecodigo"));

        // The list is saved again so that the wait after moving to the next day does not accept
        // the current day's list.
        RecyclerView.Adapter<?> hoje = lista.getAdapter();
        agenda.findViewById(R.id.agenda_proximo).performClick();
        clicaItem(dia(agenda, 1, hoje), 0);
        assertEquals("1", shadowOf(agenda).getNextStartedActivity().getStringExtra("agecodigo"));
    }

    @Test
    public void confirmacaoEPreferenciaVaoAoServidor() throws Exception {
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        AppointmentDetails tela = detalhes("5");
        tela.findViewById(R.id.layout_appointment_confirm).performClick();
        aguardaToast("Agendamento confirmado.");
        tela.findViewById(R.id.switchPreferencia).performClick();
        aguardaToast("Preferência pelo profissional marcada.");
        // Both flags are concatenated, so "11" means the confirmation and the preference were both
        // stored as 1 by the two requests.
        assertEquals("11", valor("SELECT Age_Confirmado || Age_Preferencia FROM Agendamento WHERE Age_Codigo = 5"));
    }

    @Test
    public void observacaoSalva() throws Exception {
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        AppointmentDetails tela = detalhes("5");
        ((EditText) tela.findViewById(R.id.txt_appointment_obs)).setText("Trazer foto & referência");
        tela.findViewById(R.id.salvar_obs_icon).performClick();
        aguardaToast("Observação salva.");
        // The ampersand and the accented letters must come back unchanged, which shows the
        // observation is not cut at '&' on its way to the server.
        assertEquals("Trazer foto & referência", valor("SELECT Age_Observacao FROM Agendamento WHERE Age_Codigo = 5"));
    }

    @Test
    public void cancelamentoExigeMotivoEAAgendaRecarrega() throws Exception {
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        Agenda agenda = Robolectric.buildActivity(Agenda.class).setup().get();
        clicaItem(dia(agenda, 1), 0);
        Intent aberta = shadowOf(agenda).getNextStartedActivity();
        AppointmentDetails tela = detalhes(aberta.getStringExtra("agecodigo"));

        // The first attempt leaves the reason empty, so the screen only shows a toast and the
        // status is checked to be unchanged.
        tela.findViewById(R.id.layout_cancelar).performClick();
        sim();
        assertEquals(tela.getString(R.string.informe_motivo), ShadowToast.getTextOfLatestToast());
        assertEquals("1", valor("SELECT Age_Status FROM Agendamento WHERE Age_Codigo = 5"));

        // The reason field belongs to the dialog's custom view, so it is looked up on the latest
        // dialog, not on the activity.
        tela.findViewById(R.id.layout_cancelar).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtMotivoComanda)).setText("Cliente viajou");
        sim();
        idleUntil(tela::isFinishing);
        // RESULT_OK is what lets the agenda know it must reload, which the last step checks.
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertEquals("4 Cliente viajou", valor("SELECT Age_Status || ' ' || Age_Motivo FROM Agendamento WHERE Age_Codigo = 5"));

        // The result is fed back with the intent the agenda itself started, and the new adapter
        // holds 0 rows because the cancelled appointment leaves the day's list.
        RecyclerView.Adapter<?> antes = ((RecyclerView) agenda.findViewById(R.id.rvAgenda)).getAdapter();
        shadowOf(agenda).receiveResult(aberta, Activity.RESULT_OK, null);
        dia(agenda, 0, antes);
    }

    @Test
    public void ausenciaDoClienteFechaATela() throws Exception {
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        AppointmentDetails tela = detalhes("5");
        tela.findViewById(R.id.layout_ausente).performClick();
        sim();
        // Marking the client absent closes the screen without a reason dialog, after one
        // confirmation.
        idleUntil(tela::isFinishing);
        assertEquals("5", valor("SELECT Age_Status FROM Agendamento WHERE Age_Codigo = 5"));
    }

    @Test
    public void lembreteWhatsAppSoParaQuemVeOCelular() throws Exception {
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        // With the professional's login the reminder row is GONE, so there is nothing to tap.
        assertEquals(View.GONE, detalhes("5").findViewById(R.id.layout_appointment_reminder_whatsapp).getVisibility());

        // Logging in again replaces the session, so the screen built next uses the manager's
        // rights.
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
        AppointmentDetails tela = detalhes("5");
        tela.findViewById(R.id.layout_appointment_reminder_whatsapp).performClick();
        // The reminder starts an activity whose data is a send link with the client's phone and a
        // percent-encoded greeting that includes the client's name.
        String url = shadowOf(tela).getNextStartedActivity().getDataString();
        assertTrue(url, url.startsWith("http://api.whatsapp.com/send?phone=5511933332222&text=Ol%C3%A1%2C%20Carla%20Dias!"));
    }

    @Test
    public void prontuarioDoCliente() throws Exception {
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        AppointmentDetails tela = detalhes("1");
        tela.findViewById(R.id.layout_appointment_prontuario).performClick();
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        // The record is opened with the client's code taken from appointment 1, not with the
        // appointment code.
        assertEquals("20", aberta.getStringExtra("pescodigocliente"));

        Prontuario prontuario = Robolectric.buildActivity(Prontuario.class, aberta).setup().get();
        RecyclerView lista = prontuario.findViewById(R.id.rvProntuario);
        idleUntil(() -> lista.getAdapter() != null);
        // clicaItem is called before the row is read because laying out and binding the first row
        // happens through it.
        clicaItem(lista, 0);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Manicure", ((TextView) lista.getChildAt(0).findViewById(R.id.txtProntuarioServico)).getText().toString());
        assertEquals("Juliana Alves", ((TextView) lista.getChildAt(0).findViewById(R.id.txtProntuarioProfissional)).getText().toString());
    }

    @Test
    public void comandaFechadaFechaOAgendamento() throws Exception {
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        AppointmentDetails tela = detalhes("5");
        tela.findViewById(R.id.layout_comanda).performClick();
        Intent comanda = shadowOf(tela).getNextStartedActivity();
        assertEquals(FinalizarComandaActivity.class.getName(), comanda.getComponent().getClassName());
        assertEquals("5", comanda.getStringExtra("codigo"));
        assertEquals("Carla Dias", comanda.getStringExtra("nome"));

        // The comanda screen's RESULT_OK, delivered with the intent it was started by, makes the
        // appointment screen finish itself.
        shadowOf(tela).receiveResult(comanda, Activity.RESULT_OK, null);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void widgetAbreAAgenda() {
        AppWidgetManager gerenciador = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The shadow manager builds the widget from the provider and its layout without a
        // launcher; clicking the returned root view fires its pending intent.
        int widget = shadowOf(gerenciador).createWidget(AppBelezaWidgetProvider.class, R.layout.appwidget);
        shadowOf(gerenciador).getViewFor(widget).performClick();
        // The widget starts the agenda from the application context, so the intent is read from
        // the application's shadow, not from an activity.
        Intent aberta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Agenda.class.getName(), aberta.getComponent().getClassName());
    }
}
