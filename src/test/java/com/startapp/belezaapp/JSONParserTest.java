/*
 * Checks JSONParser against the stub server. One test reads a JSON object from the HTTPS host and
 * raw text over plain HTTP; the other shows that a failed request gives empty text and a null
 * object.
 */
package com.startapp.belezaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    @BeforeClass
    public static void servidor() throws Exception {
        // Runs once for the class, before either test, so both tests share one stub server
        // listening on these two ports.
        StubServer.start(18080, 18443);
    }

    @Test
    public void readsJsonOverThePinnedHttpsHostAndTextOverPlainHttp() throws Exception {
        JSONObject resposta = new JSONParser().getJSONFromUrl(Utils.HOST_URL_SSL + "/Service.php?metodo=buscaEstados_v2");
        assertTrue(resposta.getJSONArray("result").length() > 0);

        String texto = new JSONParser().getTextFromUrl("http://" + Utils.HOST_URL + "/Service.php?metodo=autenticacaoID&IDKey=nenhuma");
        assertEquals(0, new JSONObject(texto).getJSONArray("autenticacao").length());
    }

    @Test
    public void aCallThatFailsGivesNoTextAndNoObject() {
        JSONParser parser = new JSONParser();
        // A successful call comes first, so the assertions below show that a failed call on the
        // same parser returns nothing left over from it.
        parser.getJSONFromUrl(Utils.HOST_URL_SSL + "/Service.php?metodo=buscaEstados_v2");
        String semServidor = "http://localhost:1/Service.php";
        assertEquals("", parser.getTextFromUrl(semServidor));
        assertNull(parser.getJSONFromUrl(semServidor));
    }
}
