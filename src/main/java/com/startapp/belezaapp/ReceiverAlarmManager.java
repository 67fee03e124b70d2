/*
 * Schedules and shows local reminders for appointments. On a boot-completed broadcast, it reads
 * every row of the Notificacao table and sets one RTC_WAKEUP alarm per row. Each alarm is a
 * broadcast back to this receiver, keyed by the notification code and carrying the service, the
 * formatted appointment time and the code. Any other broadcast is treated as a fired reminder. It
 * posts a notification that opens AppointmentDetails and deletes the matching table row. Fields
 * carry values from onReceive into buildNotification within one call, and any exception is logged.
 */
package com.startapp.belezaapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressWarnings("ALL")
public class ReceiverAlarmManager extends BroadcastReceiver {
    // Banco de Dados
    private SQLiteDatabase acessoBanco;
    /**
     * Both codes, and the string fields below, are overwritten for each row or broadcast and are
     * only meaningful during the current onReceive.
     */
    private int codigoBd, codigoNot;
    private String servico, data, dataNot, horaNot, dataAge, horaAge, agecodigo, mServico, mData;

    public ReceiverAlarmManager() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without extras, all three values become empty. A non-boot broadcast then fails to parse
        // the time and shows nothing.
        if(intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            mServico = extras.getString("servico", "");
            mData = extras.getString("horario", "");
            agecodigo = extras.getString("agecodigo", "");
        } else {
            mServico = "";
            mData = "";
            agecodigo = "";
        }

        Banco dados = new Banco(context);
        // A writable database is opened because buildNotification deletes the handled row.
        acessoBanco = dados.getWritableDatabase();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        try {
            if(intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                String[] colunas = {"_id", "Not_Codigo", "Not_Descricao", "Not_Data", "Not_Hora", "Age_Data", "Age_Hora"};
                //Cria cursor que recupera as notificacoes gravadas no banco local
                Cursor cursor = acessoBanco.query("Notificacao", colunas, null, null, null, null, null);

                if(cursor.getCount() > 0){
                    //Move o cursor para o primeiro elemento
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        codigoBd = cursor.getInt(0);
                        codigoNot = cursor.getInt(1);
                        servico = cursor.getString(2);
                        dataNot = cursor.getString(3);
                        horaNot = cursor.getString(4);
                        dataAge = cursor.getString(5);
                        horaAge = cursor.getString(6);

                        // Dates are expected as dd/MM/yyyy and times as HH:mm. For example,
                        // "14:30" splits into 14 and 30. A row in another format throws, and the
                        // catch ends the loop for the remaining rows.
                        String[] arrayTimeNot = dataNot.split("/");
                        String[] arrayTimeAge = dataAge.split("/");
                        String[] arrayHoraNot = horaNot.split(":");
                        String[] arrayHoraAge = horaAge.split(":");

                        //NOTIFICACAO
                        int dayNot = Integer.parseInt(arrayTimeNot[0]);
                        int monthNot = Integer.parseInt(arrayTimeNot[1]);
                        int yearNot = Integer.parseInt(arrayTimeNot[2]);
                        int horaNotTemp = Integer.parseInt(arrayHoraNot[0]);
                        int minuteNot = Integer.parseInt(arrayHoraNot[1]);

                        //AGENDAMENTO
                        int dayAge = Integer.parseInt(arrayTimeAge[0]);
                        int monthAge = Integer.parseInt(arrayTimeAge[1]);
                        int yearAge = Integer.parseInt(arrayTimeAge[2]);
                        int horaAge = Integer.parseInt(arrayHoraAge[0]);
                        int minuteAge = Integer.parseInt(arrayHoraAge[1]);

                        Calendar calendar = Calendar.getInstance();
                        // HOUR_OF_DAY is set afterwards, so it decides the hour and the AM_PM
                        // value does not.
                        calendar.set(Calendar.AM_PM, Calendar.PM);
                        // Calendar.MONTH is zero-based, so the stored month is used as a
                        // zero-based index. The horario text below adds 1 to the appointment
                        // month.
                        calendar.set(Calendar.MONTH, monthNot);
                        calendar.set(Calendar.YEAR, yearNot);
                        calendar.set(Calendar.DAY_OF_MONTH, dayNot);
                        calendar.set(Calendar.HOUR_OF_DAY, horaNotTemp);
                        calendar.set(Calendar.MINUTE, minuteNot);
                        // Seconds are zeroed, but milliseconds keep the value from getInstance.
                        calendar.set(Calendar.SECOND, 00);

                        /* Intent do lembrete */
                        Intent intentNot = new Intent(context, ReceiverAlarmManager.class);
                        Log.e("codigoNot", "" + codigoNot);
                        // The notification code travels as agecodigo, so the fired alarm deletes
                        // this same row.
                        intentNot.putExtra("agecodigo", String.valueOf(codigoNot));
                        intentNot.putExtra("servico", servico);
                        // Parsing and then formatting pads the fields. For example, day 5, month
                        // index 2, 9 and 5 become "05/03/… 09:05".
                        intentNot.putExtra("horario", simpleDateFormat.format(simpleDateFormat.parse((dayAge) + "/"
                                + (monthAge + 1) + "/" + (yearAge) + " " + (horaAge) + ":" + (minuteAge))));

                        // Below API 23 an existing PendingIntent with this code is cancelled and
                        // replaced. From API 23 on, only FLAG_IMMUTABLE is passed.
                        int notFlags = PendingIntent.FLAG_CANCEL_CURRENT;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            notFlags = PendingIntent.FLAG_IMMUTABLE;
                        }

                        // Using codigoNot as the request code gives each notification its own
                        // PendingIntent, so the alarms don't replace each other.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, codigoNot, intentNot, notFlags);

                        //Insere cada agenamento em um alarme diferente
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // An alarm whose time has already passed is delivered right away by
                        // AlarmManager.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        Log.e("codigoBD", "" + codigoBd);
                        Log.e("codigoNot", "" + codigoNot);
                        Log.e("servico", "" + servico);
                        Log.e("data", "" + dataNot);
                        Log.e("hora", "" + horaNotTemp);
                        Log.e("urlLogLembrete", context.getString(R.string.lembrete_agendamento_log, codigoNot, simpleDateFormat.format(calendar.getTime())));

                        cursor.moveToNext();
                    }

                }
            } else {

                /* Normaliza a data recebida no formato dd/MM/yyyy HH:mm */
                SimpleDateFormat dataString = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                // The horario extra is normalized to dd/MM/yyyy HH:mm. An empty or malformed value
                // throws ParseException, so no notification is sent.
                data = dataString.format(dataString.parse(mData));

                buildNotification(context, mServico, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception Receive", e.getMessage());
        }
    }

    private void buildNotification (Context context, String nome, String data){

        // The tap opens the appointment details for agecodigo, with agendamento set to "0".
        Intent intentExecuta = new Intent(context, AppointmentDetails.class);
        intentExecuta.putExtra("agecodigo", agecodigo);
        intentExecuta.putExtra("agendamento", "0");

        //Funcoes
        Funcoes funcoes = new Funcoes(context);
        //Envia a notificacao
        funcoes.sendNotification(context.getString(R.string.lembrete_agendamento),
                context.getString(R.string.lembrete_agendamento_msg, nome, data),
                agecodigo,
                Utils.NOTIFICATION_TYPE_LEMBRETE_LOCAL,
                intentExecuta
        );

        //Apaga a notificacao do banco local
        int codigo_not = Integer.parseInt(agecodigo);
        // The row is deleted after the notification is sent. A non-numeric agecodigo throws before
        // the delete, and the row is kept. Parsing to int makes the where clause a plain number.
        acessoBanco.delete("Notificacao", "Not_Codigo = " + codigo_not, null);
    }
}
