/*
 * Robolectric tests of the client's appointments, run against a stub backend. setUp builds the
 * backend and logs a client in before each test. The tests drive real activities and use idleUntil
 * to wait until the asynchronous loads reach the views. They check the screens, the rows the stub
 * server stores, the free times the service returns, and the reminder alarm and notification. The
 * private helper agenda() books one appointment through MenuSelecao; the booking, reminder and
 * reboot tests all call it, so each starts from the same booking.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The client's appointments: MinhaAgenda, booking in MenuSelecao and the local reminder (ReceiverAlarmManager). */
@RunWith(RobolectricTestRunner.class)
public class AgendaClienteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stub backend. query reads its database directly to check what a booking stored.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // Runs before every test. A test that overwrites the stored id has to log in again to get
        // a working session back.
        TestSupport.login("ana@cliente.test", "cliente123", "1");
    }

    @Test
    public void minhaAgendaListaOsAgendamentosEAbreOsDetalhes() {
        MinhaAgenda agenda = Robolectric.buildActivity(MinhaAgenda.class).setup().get();
        LinearLayout cards = agenda.findViewById(R.id.container_card_agendamento);
        // Cards are added only after the fetch completes, so the test waits for at least one.
        idleUntil(() -> cards.getChildCount() > 0);
        assertEquals("Corte Feminino", ((TextView) cards.getChildAt(0).findViewById(R.id.ageNomeSer)).getText().toString());

        cards.getChildAt(0).performClick();
        // The tap's intent is captured instead of launched, then AppointmentDetails is built from
        // it to check that the details load.
        Intent detalhes = shadowOf(agenda).getNextStartedActivity();
        assertEquals(AppointmentDetails.class.getName(), detalhes.getComponent().getClassName());
        AppointmentDetails tela = Robolectric.buildActivity(AppointmentDetails.class, detalhes).setup().get();
        TextView servico = tela.findViewById(R.id.txt_appointment_service);
        idleUntil(() -> servico.getText().length() > 0);
        assertEquals("Corte Feminino", servico.getText().toString());
    }

    @Test
    public void minhaAgendaComSessaoExpiradaMostraOErroComNovaTentativa() throws Exception {
        // Replaces the stored client id so that the listing request fails as an expired session.
        new Funcoes(app).GravaPreferencias("id", "expirada");
        MinhaAgenda agenda = Robolectric.buildActivity(MinhaAgenda.class).setup().get();
        ProgressLinearLayout estado = agenda.findViewById(R.id.progressActivity);
        // Waits for the error state, which is none of content, loading or empty.
        idleUntil(() -> !estado.isContent() && !estado.isLoading() && !estado.isEmpty());

        // Logs in again so that the retry, started by clicking the retry text, succeeds and fills
        // the cards.
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        TestSupport.clicaTexto(estado, agenda.getString(R.string.tentar_novamente));
        LinearLayout cards = agenda.findViewById(R.id.container_card_agendamento);
        idleUntil(() -> cards.getChildCount() > 0);
    }

    @Test
    public void agendamentoApareceEmMinhaAgenda() throws Exception {
        Calendar dia = agenda();
        // The row booked for client 20, service 3, with status 1. Its start must be the booked day
        // at 10:00.
        List<Map<String, String>> novo = server.query("SELECT Age_Dat_Inicio FROM Agendamento WHERE Pes_Codigo_Cliente = 20 AND Ser_Codigo = 3 AND Age_Status = 1");
        // The pattern's "10:00" contains no pattern letters, so it is copied literally after the
        // date.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy 10:00").format(dia.getTime()), novo.get(0).get("Age_Dat_Inicio"));
        // The 45-minute appointment now takes Juliana's start times from 09:30 to 10:30.
        JSONArray horarios = new JSONObject(new Funcoes(app).restGet(Utils.HOST_URL_SSL + "/Service.php?metodo=buscaHorariosDisponiveis"
                + "&servico=3&profissional=12&dia=" + new SimpleDateFormat("dd/MM/yyyy").format(dia.getTime())
                + "&id=" + new Funcoes(app).RecuperaPreferencias("id"))).getJSONArray("horarios");
        StringBuilder livres = new StringBuilder();
        // Reads returned slots 1 to 7 as "Hora=Disponivel" pairs, skipping slot 0.
        for (int i = 1; i <= 7; i++) livres.append(horarios.getJSONObject(i).getString("Hora")).append('=').append(horarios.getJSONObject(i).getString("Disponivel")).append(' ');
        assertEquals("09:15=1 09:30=0 09:45=0 10:00=0 10:15=0 10:30=0 10:45=1 ", livres.toString());

        MinhaAgenda agenda = Robolectric.buildActivity(MinhaAgenda.class).setup().get();
        LinearLayout cards = agenda.findViewById(R.id.container_card_agendamento);
        // Two cards: the appointment already in the stub data, then the new Manicure booking at
        // index 1.
        idleUntil(() -> cards.getChildCount() == 2);
        assertEquals("Manicure", ((TextView) cards.getChildAt(1).findViewById(R.id.ageNomeSer)).getText().toString());
    }

    @Test
    public void lembreteDoAgendamentoDisparaPeloAlarme() {
        agenda();
        // The booking scheduled a reminder alarm. Its saved intent is delivered straight to the
        // receiver, as the alarm would deliver it.
        ShadowAlarmManager.ScheduledAlarm alarme = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        new ReceiverAlarmManager().onReceive(app, shadowOf(alarme.operation).getSavedIntent());

        NotificationManager notificacoes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String texto = shadowOf(notificacoes).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(texto, texto.startsWith("Você tem Manicure agendado para "));
        // After the reminder fires, the local Notificacao table must be empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(new Banco(app).getReadableDatabase(), "Notificacao"));
    }

    @Test
    public void aposReiniciarOLembreteEReagendadoParaOMesmoHorario() {
        agenda();
        ShadowAlarmManager alarmes = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The original reminder's trigger time, compared later at minute precision.
        long quando = alarmes.getNextScheduledAlarm().triggerAtTime;

        // A boot broadcast, after which the receiver is expected to schedule the reminder again.
        new ReceiverAlarmManager().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarme = alarmes.getNextScheduledAlarm();
        // Dividing by 60000 ms makes times within the same minute equal. For example, 36000000 and
        // 36059999 both give 600.
        assertEquals(quando / 60000, alarme.triggerAtTime / 60000);
        new ReceiverAlarmManager().onReceive(app, shadowOf(alarme.operation).getSavedIntent());
        // Exactly one notification is posted after the rescheduled alarm fires.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** Books Manicure with Juliana Alves at 10:00 on the next weekday through MenuSelecao; the day booked. */
    private Calendar agenda() {
        // Moves forward at least one day and skips Saturday and Sunday. From a Friday it steps to
        // Saturday, then Sunday, and stops on Monday.
        Calendar dia = Calendar.getInstance();
        do {
            dia.add(Calendar.DAY_OF_MONTH, 1);
        } while (dia.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || dia.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);

        MenuSelecao tela = Robolectric.buildActivity(MenuSelecao.class).setup().get();
        tela.findViewById(R.id.txtDiaSelecao).performClick();
        // The day field opens a DatePickerDialog. Setting the date and pressing its positive
        // button picks the day as a user would.
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        data.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tela.findViewById(R.id.txtServicoSelecao).performClick();
        // Picks item 3 in the service dialog and, below, item 0 in the professional dialog. These
        // positions depend on the order of the stub data.
        TestSupport.escolheNoDialogo(3);
        tela.findViewById(R.id.txtProfissionalSelecao).performClick();
        TestSupport.escolheNoDialogo(0);

        ListView horarios = tela.findViewById(R.id.lvHorariosSelecao);
        // The free times load asynchronously once the service and professional are chosen.
        idleUntil(() -> horarios.getCount() > 0);
        int dez = 0;
        while (!((ItemListView) horarios.getItemAtPosition(dez)).getHoraIni().equals("10:00")) dez++;
        horarios.performItemClick(null, dez, dez);
        // Confirms the booking in the material dialog that the slot click opens.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        // A successful booking finishes the screen and starts MinhaAgenda, which the next line
        // checks.
        idleUntil(() -> tela.isFinishing());
        assertEquals(MinhaAgenda.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        return dia;
    }
}
