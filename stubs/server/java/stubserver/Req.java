// Stand-in for the app's backend: one request's parameters (lenient decoding) and its session.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class Req {
    /** Parameter names the app sends; a raw '&' inside a URL value is only taken as a separator before one of these. */
    private static final Set<String> KNOWN = Set.of("metodo", "id", "IDKey", "api_key", "email", "senha", "so", "soversao",
            "pescodigoempresa", "marca", "modelo", "devicetoken", "versaoappbeleza", "conectado", "latitude", "longitude", "ip",
            "sistema", "subsistema", "sistemaacesso", "facebookid", "login", "nome", "celular", "ddi", "token", "imagem",
            "emailempresa", "nomecliente", "emailcliente", "celularcliente", "tokencliente", "pcacodigo", "socliente",
            "senhacliente", "nomeempresa", "siscodigo", "endereco", "numero", "complemento", "bairro", "cep", "cpf", "rg",
            "data_nascimento", "cardid", "senhaatual", "senhanova", "usucodigo", "tipo", "pescodigo", "tlocodigo", "descricao",
            "paicodigo", "estcodigo", "cidcodigo", "pages", "empresa", "qtdestrela", "comentario", "codigo", "nomeindicacao",
            "emailindicacao", "telefoneindicacao", "placeid", "telefone", "senhaemail", "datanasc", "agecodigo", "observacao",
            "status", "agendamento", "motivo", "servico", "profissional", "dia", "hora", "ageorigem", "comcodigo", "cliente",
            "valor", "comissao", "sercodigo", "intervalo", "procodigo", "qtd", "venda", "valorunitario", "cortesia",
            "pescodigoprocomissao", "citcodigo", "fcmcodigo", "dataini", "datafim", "paccodigo", "valorvenda", "inserecaixa",
            "pagonline", "idtransaction", "parcelado", "qtdparcelas", "periodicidade", "tbacodigo", "pitcodigo", "poscodigo",
            "mensagem", "pescodigocliente", "amount", "card_id", "installments", "card_number", "card_expiration_date",
            "card_holder_name", "card_cvv");
    /** E-mail values keep a literal '+' (the app sends most e-mails unencoded). */
    private static final Set<String> EMAILS = Set.of("email", "emailcliente", "emailempresa", "emailindicacao");

    final Db db;
    final Map<String, String> p;
    private Session session;

    Req(Db db, String rawQuery, String rawBody) {
        this.db = db;
        p = new LinkedHashMap<>();
        parse(rawQuery);
        parse(rawBody);
    }

    private void parse(String raw) {
        if (raw == null || raw.isEmpty()) return;
        String lastKey = null;
        StringBuilder lastRaw = null;
        for (String tok : raw.split("&", -1)) {
            int eq = tok.indexOf('=');
            String key = eq < 0 ? tok : tok.substring(0, eq);
            boolean urlValue = lastRaw != null && lastRaw.indexOf("://") >= 0;
            if (lastKey != null && urlValue && !KNOWN.contains(key)) {
                lastRaw.append('&').append(tok);
                continue;
            }
            if (lastKey != null) put(lastKey, lastRaw.toString());
            if (tok.isEmpty()) {
                lastKey = null;
                lastRaw = null;
                continue;
            }
            lastKey = decode(key, true);
            lastRaw = new StringBuilder(eq < 0 ? "" : tok.substring(eq + 1));
        }
        if (lastKey != null) put(lastKey, lastRaw.toString());
    }

    private void put(String key, String rawValue) {
        p.putIfAbsent(key, decode(rawValue, !EMAILS.contains(key)));
    }

    /** Percent-decoding that keeps malformed escapes as text; '+' is a space unless plusIsSpace is false. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else if (b[i] == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(b[i]);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    boolean has(String k) { return p.containsKey(k); }

    /** Trimmed value or "". */
    String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** Untrimmed value or "" (passwords). */
    String raw(String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    Integer i(String k) { return Util.toInt(s(k)); }

    /** A required code parameter. */
    int code(String k, String message) {
        Integer v = i(k);
        if (v == null) throw Util.fail(message);
        return v;
    }

    /** The session of the `id` parameter; fails when it is missing or no longer valid. */
    Session session() throws SQLException {
        if (session == null) {
            session = Session.find(db, s("id"));
            if (session == null) throw Util.fail("Sessão expirada. Faça login novamente.");
        }
        return session;
    }
}
