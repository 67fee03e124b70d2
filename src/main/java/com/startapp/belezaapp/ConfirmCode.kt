/*
 * Confirmation screen where the user types a four-digit code into four single-character fields.
 * The activity itself is the TextWatcher for all four fields: it moves focus forward or back and
 * submits once every field holds one character. Submitting runs ProcessoValidaCode, which queries
 * the validation API off the main thread and hands "erro" and "resultado" back to the UI thread.
 * When erro is "0", codeConfirmed shows the success layout and plays the Lottie animation, whose
 * end listener opens Login. The email, celular, type and pescodigo values come from the launching
 * intent's extras.
 */
package com.startapp.belezaapp

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.yinglan.keyboard.HideUtil

import customfonts.MyButton2
import customfonts.MyEditText2
import customfonts.MyTextView2

import es.dmoral.toasty.Toasty

import org.json.JSONException

@Suppress("DEPRECATION")
class ConfirmCode : AppCompatActivity(), TextWatcher {

    val context: Context = this
    var email: String? = ""
    /**
     * Defaults to 1 but is overwritten whenever extras exist; Bundle.getInt returns 0 when "type"
     * is absent.
     */
    var type : Int? = 1
    var pescodigo: String? = ""
    var celular: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_code)

        val etConfirm1 = findViewById<MyEditText2>(R.id.editTextone)
        etConfirm1.addTextChangedListener(this)

        val etConfirm2 = findViewById<MyEditText2>(R.id.editTexttwo)
        etConfirm2.addTextChangedListener(this)

        val etConfirm3 = findViewById<MyEditText2>(R.id.editTextthree)
        etConfirm3.addTextChangedListener(this)

        val etConfirm4 = findViewById<MyEditText2>(R.id.editTextfour)
        etConfirm4.addTextChangedListener(this)



        val extras = intent.extras
        if (extras != null) {
            email = extras.getString("email")
            celular = extras.getString("celular")
            type = extras.getInt("type")
            pescodigo = extras.getString("pescodigo")
        }

        // Type 2 shows the SMS wording with the phone number. Any other value, including 0, shows
        // the e-mail wording.
        if (type != null && type == 2) {
            findViewById<MyTextView2>(R.id.txtMensagemCodigoSMS).text =
                    "Por favor insira o código de confirmação enviado para o número "+
                            celular + "."
        } else {
            findViewById<MyTextView2>(R.id.txtMensagemCodigoSMS).text =
                    "Por favor insira o código de confirmação enviado para e-mail "+
                            email + "."
        }


        findViewById<LottieAnimationView>(R.id.animation_success).addAnimatorListener(object :
                Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                Log.e("Animation:", "start")
            }

            // Login is opened only when the success animation ends. A failure to start it is
            // caught, and the exception string is discarded.
            override fun onAnimationEnd(animation: Animator) {
                Log.e("Animation:", "end")
                try {
                    val intent = Intent()
                    intent.setClass(context, Login::class.java)
                    startActivity(intent)
                } catch (ex: Exception) {
                    ex.toString()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                Log.e("Animation:", "cancel")
            }

            override fun onAnimationRepeat(animation: Animator) {
                Log.e("Animation:", "repeat")
            }
        })
    }

    /**
     * Because one watcher serves all four fields, each edit re-checks every field in order, not
     * just the edited one. Example: with fields one to three already filled, typing "2" into four
     * moves focus through two, three and four, then finds all four filled and submits.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.length == 1) {
            // move your focus to the next text field
            if (findViewById<MyEditText2>(R.id.editTextone).length() == 1) {
                findViewById<MyEditText2>(R.id.editTexttwo).requestFocus()
            }
            if (findViewById<MyEditText2>(R.id.editTexttwo).length() == 1) {
                findViewById<MyEditText2>(R.id.editTextthree).requestFocus()
            }
            if (findViewById<MyEditText2>(R.id.editTextthree).length() == 1) {
                findViewById<MyEditText2>(R.id.editTextfour).requestFocus()
            }
            if (findViewById<MyEditText2>(R.id.editTextfour).length() == 1) {
                if (findViewById<MyEditText2>(R.id.editTextone).length() == 1 &&
                        findViewById<MyEditText2>(R.id.editTexttwo).length() == 1 &&
                        findViewById<MyEditText2>(R.id.editTextthree).length() == 1) {

                    // Digits "4", "7", "0", "2" in the four fields give code "4702".
                    var code =
                            "" + findViewById<MyEditText2>(R.id.editTextone).text.toString() +
                                    findViewById<MyEditText2>(R.id.editTexttwo).text.toString() +
                                    findViewById<MyEditText2>(R.id.editTextthree).text.toString() +
                                    findViewById<MyEditText2>(R.id.editTextfour).text.toString()

                    verifyCode(code, email, pescodigo, celular, type)
                }
            }
        }

        else if (s != null && s.length == 0) {


            // Deleting a character cascades focus backwards past empty fields. Example: with three
            // and four empty, focus lands on two, or on one if two is empty too.
            if (findViewById<MyEditText2>(R.id.editTextfour).length() == 0) {
                findViewById<MyEditText2>(R.id.editTextthree).requestFocus()
            }

            if (findViewById<MyEditText2>(R.id.editTextthree).length() == 0) {
                findViewById<MyEditText2>(R.id.editTexttwo).requestFocus()
            }

            if (findViewById<MyEditText2>(R.id.editTexttwo).length() == 0) {
                findViewById<MyEditText2>(R.id.editTextone).requestFocus()
            }

        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    fun codeConfirmed()
    {
        findViewById<RelativeLayout>(R.id.layout_view_success).visibility = View.VISIBLE
        findViewById<MyButton2>(R.id.btnConfirmarCode).visibility = View.GONE
        HideUtil.hideSoftKeyboard(this)

        findViewById<LottieAnimationView>(R.id.animation_success).playAnimation()
    }

    /**
     * The argument order matters because doInBackground reads code at index 0, email at 1 and
     * pescodigo at 2.
     */
    private fun verifyCode(code : String, email : String?, pescodigo : String?, celular : String?, type : Int?) {
        ProcessoValidaCode(context).execute(code, email, pescodigo, celular)
    }

    @Suppress("DEPRECATION")
    inner class ProcessoValidaCode(private val context: Context) : AsyncTask<String, String, Int>() {


        /**
         * Created and shown on the main thread in onPreExecute, then dismissed in onProgressUpdate
         * once the response is handled.
         */
        var progress: MaterialDialog? = null


        override fun onPreExecute() {
            super.onPreExecute()
            progress = showAlertLoading(
                    context,
                    context.resources.getString(R.string.txt_aguarde), "Validando código...", null,
                    null, false, null, null
            )
            progress?.show()
        }

        override fun doInBackground(vararg aurl: String): Int? {
            var erro = ""
            var resultado = ""

            // Code and email are passed through Uri.encode, so characters such as "@" or "+" do
            // not alter the query string.
            val urlEmpresa = Utils.API_APP +
                    "buscaValidacaoUsuario?" +
                    "&api_key=" + Utils.API_KEY +
                    "&codigo=" + Uri.encode(aurl[0]) +
                    "&email=" + Uri.encode(aurl[1]) +
                    "&pescodigo=" + aurl[2]

            // the api key is masked before logging
            val urlLog = urlEmpresa.replace("&api_key=" + Utils.API_KEY, "&api_key=***")

            Log.e("urlConfirm", ""+urlLog)

            Log.e("Url validacode", urlLog)

            // A null response leaves erro as the empty string and sets resultado to
            // falha_consulta, so the UI shows an error toast.
            val jsonO = JSONParser().getJSONFromUrl(urlEmpresa)
            if (jsonO != null) {
                try {
                    val ja = jsonO.getJSONArray("result")
                    // Each entry overwrites erro and resultado, so with several entries the last
                    // one decides the outcome. An empty array keeps erro empty and reports
                    // nao_ha_registros_atualmente as an error.
                    if (ja.length() > 0) {
                        for (i in 0 until ja.length()) {
                            val jomenu = ja.getJSONObject(i)

                            erro = jomenu.getString("erro")

                            resultado = jomenu.getString("resultado")


                        }
                    } else {
                        resultado = this@ConfirmCode.getString(R.string.nao_ha_registros_atualmente)
                    }


                } catch (e: JSONException) {
                    e.printStackTrace()
                    resultado = this@ConfirmCode.getString(R.string.falha_consulta)
                }

            } else {
                resultado = this@ConfirmCode.getString(R.string.falha_consulta)
            }

            // The outcome is delivered through publishProgress, so toasts and codeConfirmed run on
            // the main thread in onProgressUpdate. The returned 1 is constant and carries no
            // result.
            publishProgress(erro, resultado)
            return 1
        }

        override fun onProgressUpdate(vararg values: String) {

            if (progress != null) progress!!.dismiss()


            // Only the exact erro value "0" counts as success; an empty or any other value shows
            // resultado as an error toast.
            if (values[0] == "0") {
               Toasty.success(context, values[1], Toast.LENGTH_LONG).show()
                codeConfirmed()
            } else {
                Toasty.error(context, values[1], Toast.LENGTH_LONG).show()
            }
        }
    }
}
