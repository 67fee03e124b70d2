/*
 * Robolectric tests of three text-change masks, each added to a new EditText, since JUnit creates
 * a new test instance and field for each method.
 */
package com.startapp.belezaapp.masks;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.startapp.belezaapp.MaskEditTextChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MasksTest {

    private final EditText campo = new EditText(RuntimeEnvironment.getApplication());

    @Test
    public void moneyMaskShiftsTypedDigitsIntoTwoDecimalPlaces() {
        campo.addTextChangedListener(new MoneyMask(campo, new Locale("pt", "BR")));
        campo.setText("1234");
        // The expected text uses the JVM's default locale for its decimal separator, not the
        // mask's pt-BR locale. The digits 1234 become 12.34, and appending 5 gives 12345, which
        // becomes 123.45.
        assertEquals(String.format("%.2f", 12.34), campo.getText().toString());
        campo.append("5");
        assertEquals(String.format("%.2f", 123.45), campo.getText().toString());
        campo.setText("");
        assertEquals("", campo.getText().toString());
    }

    @Test
    public void phoneMaskFormatsDigitsAndLetsSeparatorsBeErased() {
        campo.addTextChangedListener(new BrazilPhoneMask(campo, Masks.DEFAULT_SAO_PAULO_MASK));
        campo.setText("11987654321");
        assertEquals("(11) 98765-4321", campo.getText().toString());
        campo.setText("(11) 98765-");
        assertEquals("(11) 98765-", campo.getText().toString());
        // After a separator is erased, the text keeps it and the cursor sits at the end.
        assertEquals(campo.length(), campo.getSelectionEnd());
    }

    @Test
    public void maskListenerSkipsDigitsBeyondTheMask() {
        campo.addTextChangedListener(new MaskEditTextChangedListener(Masks.DEFAULT_CPF_MASK, campo));
        // Thirteen digits are typed, and the CPF mask keeps the first eleven.
        campo.setText("1234567890199");
        assertEquals("123.456.789-01", campo.getText().toString());
    }
}
