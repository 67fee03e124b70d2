/*
 * Help screen activity that reads stored preferences through Funcoes to decide which option cards
 * are shown, then wires each card to an action: opening a web page, the store listing, a share
 * chooser or DivulgacaoActivity. Profile-specific cards are made visible only for matching
 * preference values. The toolbar's up arrow and the back key both go through onBackPressed, which
 * restarts MenuPrincipal instead of finishing this screen.
 */
package com.startapp.belezaapp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.startapp.belezaapp.processos.ProcessoInsereLog

import customfonts.MyTextView2

class Ajuda : AppCompatActivity(){

    private val context: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ajuda)

        val funcoes = Funcoes(context, this)
        val toobar =
                findViewById<Toolbar>(R.id.tbAjuda)
        val txttitle = findViewById<TextView>(R.id.txt_title)

        val cardTermo = findViewById<CardView>(R.id.card_ajuda_termo)
        val cardSobre = findViewById<CardView>(R.id.card_ajuda_sobre)
        val cardAvaliar = findViewById<CardView>(R.id.card_ajuda_avaliar)
        val cardDivulgacao = findViewById<CardView>(R.id.card_ajuda_divulgação)
        val cardCompartilhar = findViewById<CardView>(R.id.card_ajuda_compartilhar)

        // Only when preference "tipoperfil" is "3" is the divulgação card shown; the webadmin card
        // also needs "gestor" to be "1". In any other case both keep the visibility set by the
        // layout.
        if (funcoes.RecuperaPreferencias("tipoperfil") == "3") {
            findViewById<CardView>(R.id.card_ajuda_divulgação).visibility = View.VISIBLE
            if (funcoes.RecuperaPreferencias("gestor") == "1") {
                findViewById<CardView>(R.id.card_webadmin).visibility = View.VISIBLE
                findViewById<CardView>(R.id.card_webadmin).setOnClickListener {
                    val idvalue = funcoes.RecuperaPreferencias("id")
                    val idempresavalue = funcoes.RecuperaPreferencias("pescodigoempresa")
                    val passMd5 = funcoes.RecuperaPreferencias("ususenha") // ususenha holds the password's hash

                    // The token is the MD5 of Utils.TOKEN_LOGIN_HASH concatenated with the stored
                    // hash. It is sent together with the user id and the company code as query
                    // parameters of the page opened in the browser.
                    val token = funcoes.MD5(Utils.TOKEN_LOGIN_HASH + passMd5)
                    val locker = "https://sistema.vendor.example/php/authmobile.php?id=" +
                            idvalue +
                            "&h=" + token +
                            "&p=" + idempresavalue

                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(locker))
                    startActivity(webIntent)
                }
            }
        }

        val finalTitle = getString(R.string.menuAjuda)
        txttitle.text = finalTitle
        setSupportActionBar(toobar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        // On KITKAT and later, the toolbar content is pushed down by the status bar height, as
        // reported by Funcoes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toobar.setPadding(0, funcoes.getStatusBarHeight(), 0, 0)
        }

        cardTermo.setOnClickListener {
            startActivity(
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://terms.vendor.example/terms.pdf"))
            )
        }

        // If no app can handle the URL, the exception is printed and the tap has no visible
        // effect.
        cardSobre.setOnClickListener {
            try {
                startActivity(
                        Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.vendor.example/"))
                )
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // The market: scheme URI is built from this app's own package name, so it opens this app's
        // store listing.
        cardAvaliar.setOnClickListener {
            startActivity(
                    Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)
                    )
            )
        }

        cardDivulgacao.setOnClickListener {
            startActivity(
                    Intent().setClass(this, DivulgacaoActivity::class.java)
            )
        }

        cardCompartilhar.setOnClickListener {

            // Fills the texto_compartilhar format string with the stored "empresa" preference
            // value.
            val nomeEmpresa = context.getString(
                    R.string.texto_compartilhar,
                    funcoes.RecuperaPreferencias("empresa")
            )

            val shareIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, nomeEmpresa)

            }
            // The log entry is written right after the chooser is launched, whether or not the
            // user then picks a target.
            context.startActivity(Intent.createChooser(shareIntent, "Compartilhar"))
            ProcessoInsereLog(context).execute("Compatilhou Link", "5")
        }

        try {
            // Joins the localized "version" label with BuildConfig.VERSION_NAME. If this fails,
            // the trace is printed and the text view keeps its layout text.
            val versao = context.resources.getString(R.string.version) + ": " + BuildConfig.VERSION_NAME
            findViewById<MyTextView2>(R.id.txtVersion).text = versao
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    //optionsMenu
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does not call super. With SINGLE_TOP and CLEAR_TOP, an existing MenuPrincipal in the task
     * receives the intent, and the activities above it, including this one, are closed.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.setClass(this, MenuPrincipal::class.java)
        startActivity(intent)
    }
}
