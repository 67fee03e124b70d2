// Stand-in for the Pagar.me v1 API (/1/cards, /1/cards/{id}, /1/transactions): cards are kept; transactions are refused
// unless test code has set StubServer.pagarmePaid.
package stubserver;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Pagarme {
    private Pagarme() {}

    /**
     * Only this one fixed key is accepted, unlike Pagar.me, where each account has its own keys
     * and any other key is refused.
     */
    static final String API_KEY = "pagarme-local-key";

    static final class Answer {
        private final int status;
        private final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        int status() { return status; }

        Object body() { return body; }
    }

    static Answer handle(Db db, String method, String path, Req r) throws Exception {
        if (!API_KEY.equals(r.s("api_key"))) return erro(401, "action_forbidden", "api_key", "api_key inválida", path, method);
        if (method.equals("POST") && path.equals("/1/cards")) return db.tx(() -> novoCartao(db, r, path));
        if (method.equals("GET") && path.startsWith("/1/cards/")) {
            Map<String, Object> card = cartao(db, path.substring("/1/cards/".length()));
            return card == null ? erro(404, "not_found", "id", "Card not found", path, method) : new Answer(200, card);
        }
        if (method.equals("POST") && path.equals("/1/transactions")) return db.tx(() -> transacao(db, r, path));
        return erro(404, "not_found", null, "Rota não encontrada", path, method);
    }

    private static Answer erro(int status, String type, String param, String message, String path, String method) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("type", type);
        e.put("parameter_name", param);
        e.put("message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errors", List.of(e));
        body.put("url", path.substring(2));
        body.put("method", method.toLowerCase());
        return new Answer(status, body);
    }

    private static Answer novoCartao(Db db, Req r, String path) throws SQLException {
        String numero = Util.digits(r.s("card_number")), validade = Util.digits(r.s("card_expiration_date"));
        String titular = r.s("card_holder_name"), cvv = Util.digits(r.s("card_cvv"));
        if (numero.length() < 13 || numero.length() > 19 || !luhn(numero)) {
            return erro(400, "invalid_parameter", "card_number", "Número do cartão inválido", path, "POST");
        }
        if (!validadeOk(validade)) return erro(400, "invalid_parameter", "card_expiration_date", "Data de validade inválida", path, "POST");
        if (titular.isEmpty()) return erro(400, "invalid_parameter", "card_holder_name", "Nome do portador obrigatório", path, "POST");
        if (cvv.length() < 3 || cvv.length() > 4) return erro(400, "invalid_parameter", "card_cvv", "Código de segurança inválido", path, "POST");
        String id = "card_" + Util.randomHex(12);
        db.exec("INSERT INTO PagarmeCartao (Card_Id, Card_Brand, Card_Holder, Card_First, Card_Last, Card_Expiration) VALUES (?, ?, ?, ?, ?, ?)",
                id, bandeira(numero), titular, numero.substring(0, 6), numero.substring(numero.length() - 4), validade);
        return new Answer(200, cartao(db, id));
    }

    private static boolean validadeOk(String mmyy) {
        if (mmyy.length() != 4) return false;
        int mes = Integer.parseInt(mmyy.substring(0, 2)), ano = 2000 + Integer.parseInt(mmyy.substring(2));
        return mes >= 1 && mes <= 12 && !YearMonth.of(ano, mes).isBefore(YearMonth.from(LocalDate.now()));
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String bandeira(String n) {
        int p6 = Integer.parseInt(n.substring(0, 6)), p4 = p6 / 100, p2 = p6 / 10000;
        boolean elo = List.of(401178, 401179, 431274, 438935, 451416, 457393, 457631, 457632, 504175, 627780, 636297, 636368).contains(p6)
                || (p6 >= 506699 && p6 <= 506778) || (p6 >= 509000 && p6 <= 509999) || (p6 >= 650031 && p6 <= 651679)
                || (p6 >= 655000 && p6 <= 655058);
        if (elo) return "elo";
        if (n.startsWith("4")) return "visa";
        if ((p2 >= 51 && p2 <= 55) || (p4 >= 2221 && p4 <= 2720)) return "mastercard";
        if (p2 == 34 || p2 == 37) return "amex";
        // Any brand other than these four gives "unknown" here, while Pagar.me also recognizes
        // others such as Hipercard and Diners.
        return "unknown";
    }

    private static Map<String, Object> cartao(Db db, String id) throws SQLException {
        Map<String, String> c = db.row("SELECT * FROM PagarmeCartao WHERE Card_Id = ?", id);
        if (c == null) return null;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("object", "card");
        o.put("id", c.get("Card_Id"));
        o.put("date_created", iso(c.get("Card_Data")));
        o.put("brand", c.get("Card_Brand"));
        o.put("holder_name", c.get("Card_Holder"));
        o.put("first_digits", c.get("Card_First"));
        o.put("last_digits", c.get("Card_Last"));
        // The country is always BRAZIL here, while Pagar.me reports the issuing country of the
        // card.
        o.put("country", "BRAZIL");
        o.put("fingerprint", Util.md5(c.get("Card_Id")));
        o.put("valid", true);
        o.put("expiration_date", c.get("Card_Expiration"));
        return o;
    }

    private static String iso(String ddMMyyyyHHmm) {
        return java.time.LocalDateTime.parse(ddMMyyyyHHmm, Db.DATA_HORA).atOffset(ZoneOffset.UTC).toString();
    }

    /** A charge on a stored card. A billing stand-in: refused unless StubServer.pagarmePaid was set by test code. */
    private static Answer transacao(Db db, Req r, String path) throws SQLException {
        Map<String, Object> card = cartao(db, r.s("card_id"));
        if (card == null) return erro(400, "invalid_parameter", "card_id", "Cartão não encontrado", path, "POST");
        Integer amount = r.i("amount");
        if (amount == null || amount <= 0) return erro(400, "invalid_parameter", "amount", "Valor inválido", path, "POST");
        Integer parcelas = r.s("installments").isEmpty() ? Integer.valueOf(1) : r.i("installments");
        if (parcelas == null || parcelas < 1 || parcelas > 12) {
            return erro(400, "invalid_parameter", "installments", "Número de parcelas inválido", path, "POST");
        }
        // Only percentage splits with one or two rules are checked here, while Pagar.me also takes
        // splits by amount and more recipients.
        if (r.has("split_rules[0][percentage]")) {
            Integer p0 = r.i("split_rules[0][percentage]"), p1 = r.s("split_rules[1][percentage]").isEmpty() ? Integer.valueOf(0)
                    : r.i("split_rules[1][percentage]");
            if (p0 == null || p1 == null || p0 + p1 != 100) {
                return erro(400, "invalid_parameter", "split_rules", "A soma das porcentagens deve ser 100", path, "POST");
            }
        }
        // The outcome depends only on this flag, never on the card or the amount, whereas Pagar.me
        // gets it from the acquirer.
        boolean pago = StubServer.pagarmePaid;
        String status = pago ? "paid" : "refused";
        int id = db.insert("INSERT INTO PagarmeTransacao (Card_Id, Tra_Amount, Tra_Installments, Tra_Status, Tra_Recebedor) VALUES (?, ?, ?, ?, ?)",
                card.get("id"), amount, parcelas, status, r.s("split_rules[0][recipient_id]"));
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("object", "transaction");
        t.put("status", status);
        t.put("refuse_reason", pago ? null : "acquirer");
        t.put("status_reason", "acquirer");
        t.put("acquirer_response_code", pago ? "0000" : "1011");
        t.put("id", id);
        t.put("date_created", OffsetDateTime.now(ZoneOffset.UTC).toString());
        t.put("amount", amount);
        t.put("authorized_amount", pago ? amount : 0);
        t.put("paid_amount", pago ? amount : 0);
        t.put("installments", parcelas);
        t.put("payment_method", "credit_card");
        t.put("card_brand", card.get("brand"));
        t.put("card_first_digits", card.get("first_digits"));
        t.put("card_last_digits", card.get("last_digits"));
        t.put("card", card);
        return new Answer(200, t);
    }
}
