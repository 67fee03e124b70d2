/*
 * Lets the user pick a report type and a start and end date and time, then hands those choices to
 * the host activity. onCreateView fills the spinner from the relatorios string array and shows the
 * current date and time in grey through resetDate and resetTime. It also wires four picker dialogs
 * that write blue dd-MM-yyyy or HH:mm text back into the same views. The confirm button copies
 * that text and the spinner choice into a Bundle and calls Historico.changeFragment(2, bundle), so
 * the displayed text is the only state passed on.
 */
package com.startapp.belezaapp.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.startapp.belezaapp.Historico;
import com.startapp.belezaapp.R;

import customfonts.MyTextView2;

import java.util.Calendar;

public class HistoricoData extends Fragment {

    /**
     * Display views for start and end date and time; their text, not any Calendar value, is what
     * gets sent when the report is confirmed.
     */
    private MyTextView2 tvDisplayDate;
    private MyTextView2 tvDisplayTime;
    private MyTextView2 tvDisplayDateFim;
    private MyTextView2 tvDisplayTimeFim;
    private Spinner selRelatorio;
    /**
     * Snapshot of the moment the fragment is constructed; the five fields below copy its parts
     * once and serve as the defaults for resetDate and resetTime, while the pickers read their
     * initial values from mCalendar directly.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
    private int minute = mCalendar.get(Calendar.MINUTE);
    private int day = mCalendar.get(Calendar.DAY_OF_MONTH);
    /**
     * Zero-based as Calendar returns it, so it is shown as month+1.
     */
    private int month = mCalendar.get(Calendar.MONTH);
    private int year = mCalendar.get(Calendar.YEAR);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_historico_data, container, false);
        selRelatorio = (Spinner) v.findViewById(R.id.selRelatorio);
        Button btnConfirma = (Button) v.findViewById(R.id.btnConfirmaHistorico);
        // Same array that fills the spinner below, so comparing the selected text with entries 0
        // and 1 maps the choice to report type 1 or 2.
        final String[] listRelatorios = getContext().getResources().getStringArray(R.array.relatorios);
        // The listener only runs on click, after the text views below have been assigned, so it
        // can read them even though it is registered first.
        btnConfirma.setOnClickListener(clickedView -> {
            String txtSelecionado = selRelatorio.getSelectedItem().toString();
            // Defaults to 1, so a selection matching neither of the first two entries still
            // requests report type 1.
            int tpRelatorio = 1;
            if(txtSelecionado.equals(listRelatorios[0])){
                tpRelatorio = 1;
            }
            if(txtSelecionado.equals(listRelatorios[1])){
                tpRelatorio = 2;
            }
            Bundle bundle = new Bundle();
            // Keys must match those read by HistoricoFragment; values are the display strings as
            // shown, such as 09:05 for a time.
            bundle.putString("DataIni",tvDisplayDate.getText().toString());
            bundle.putString("HoraIni",tvDisplayTime.getText().toString());
            bundle.putString("DataFim",tvDisplayDateFim.getText().toString());
            bundle.putString("HoraFim",tvDisplayTimeFim.getText().toString());
            bundle.putInt("TipoRelatorio",tpRelatorio);
            // The cast requires the host activity to be Historico, which receives the bundle.
            Historico historico = (Historico)getActivity();
            historico.changeFragment(2,bundle);
        });

        tvDisplayTime = (MyTextView2) v.findViewById(R.id.tvTime);
        tvDisplayDate = (MyTextView2) v.findViewById(R.id.tvDate);
        tvDisplayTimeFim = (MyTextView2) v.findViewById(R.id.tvTimeFim);
        tvDisplayDateFim = (MyTextView2) v.findViewById(R.id.tvDateFim);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.relatorios));
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        selRelatorio.setAdapter(adapter);

        // Must run after the four text views are found, since both reset methods write to them.
        resetDate();
        resetTime();

        // The lambda's hourOfDay and minute parameters shadow the fields, so a pick only changes
        // the text view, never the default fields; the blue colour marks a chosen value against
        // the grey defaults, and the picker uses 24-hour mode.
        final TimePickerDialog tpd = new TimePickerDialog(getContext(), (view, hourOfDay, minute) -> {
            tvDisplayTime.setText(new StringBuilder()
                    .append(pad(hourOfDay)).append(":")
                    .append(pad(minute)));
            tvDisplayTime.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);


        final TimePickerDialog tpdFim = new TimePickerDialog(getContext(), (view, hourOfDay, minute) -> {
            tvDisplayTimeFim.setText(new StringBuilder()
                    .append(pad(hourOfDay)).append(":")
                    .append(pad(minute)));
            tvDisplayTimeFim.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);

        // DatePickerDialog reports a zero-based month, so monthOfYear + 1 is displayed; for
        // example month 0, day 5 becomes 05-01 followed by the year.
        final DatePickerDialog dpd = new DatePickerDialog(getContext(), (view, year, monthOfYear, dayOfMonth) -> {
            tvDisplayDate.setText(new StringBuilder()
                    .append(pad(dayOfMonth)).append("-")
                    .append(pad(monthOfYear + 1))
                    .append("-").append(pad(year)));
            tvDisplayDate.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

        final DatePickerDialog dpdFim = new DatePickerDialog(getContext(), (view, year, monthOfYear, dayOfMonth) -> {
            tvDisplayDateFim.setText(new StringBuilder()
                    .append(pad(dayOfMonth)).append("-")
                    .append(pad(monthOfYear + 1))
                    .append("-").append(pad(year)));
            tvDisplayDateFim.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

        // Each listener is attached both to its text view and to the surrounding layout below, so
        // tapping either opens the same dialog.
        View.OnClickListener showDateDialogListener = view -> dpd.show();

        View.OnClickListener showTimeDialogListener = view -> tpd.show();

        View.OnClickListener showDateFimDialogListener = view -> dpdFim.show();

        View.OnClickListener showTimeFimDialogListener = view -> tpdFim.show();

        tvDisplayDate.setOnClickListener(showDateDialogListener);
        tvDisplayTime.setOnClickListener(showTimeDialogListener);
        tvDisplayDateFim.setOnClickListener(showDateFimDialogListener);
        tvDisplayTimeFim.setOnClickListener(showTimeFimDialogListener);

        v.findViewById(R.id.data_ini_layout).setOnClickListener(showDateDialogListener);
        v.findViewById(R.id.hora_ini_layout).setOnClickListener(showTimeDialogListener);
        v.findViewById(R.id.data_fim_layout).setOnClickListener(showDateFimDialogListener);
        v.findViewById(R.id.hora_fim_layout).setOnClickListener(showTimeFimDialogListener);

        return v;

    }

    /**
     * Writes the captured hour and minute into both start and end time in grey; for example
     * hourOfDay 9 and minute 5 give 09:05 for each, so start and end begin equal.
     */
    private void resetTime() {
        tvDisplayTime.setText(new StringBuilder()
                .append(pad(hourOfDay)).append(":")
                .append(pad((minute))));
        tvDisplayTime.setTextColor(getResources().getColor(android.R.color.darker_gray));

        tvDisplayTimeFim.setText(new StringBuilder()
                .append(pad(hourOfDay)).append(":")
                .append(pad((minute))));
        tvDisplayTimeFim.setTextColor(getResources().getColor(android.R.color.darker_gray));
    }

    /**
     * Writes the captured day, month+1 and year as dd-MM-yyyy into both start and end date in
     * grey, so the default period starts and ends on the same day.
     */
    private void resetDate() {
        tvDisplayDate.setText(new StringBuilder().append(pad(day)).append("-")
                .append(pad(month+1)).append("-").append(pad(year)));
        tvDisplayDate.setTextColor(getResources().getColor(android.R.color.darker_gray));

        tvDisplayDateFim.setText(new StringBuilder().append(pad(day)).append("-")
                .append(pad(month+1)).append("-").append(pad(year)));
        tvDisplayDateFim.setTextColor(getResources().getColor(android.R.color.darker_gray));
    }

    /**
     * Left-pads single digits with one zero: 7 becomes 07 and 12 stays 12; values of 10 or more,
     * including four-digit years, pass through unchanged.
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
}
