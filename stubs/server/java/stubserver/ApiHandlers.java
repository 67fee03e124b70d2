// Stand-in for the app's second backend (API_APP, /api/<endpoint>?api_key=...): parameters, join-code validation, e-mail recovery by SMS.
package stubserver;

import static stubserver.Util.fail;
import static stubserver.Util.ok;
import static stubserver.Util.row;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ApiHandlers {
    private ApiHandlers() {}

    /** The establishment's parameters for the session `id`: rows {Par_Codigo, Par_Descricao, Par_Valor}. */
    static Object buscaParametroPessoa(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT p.Par_Codigo, p.Par_Descricao, pp.PPe_Valor AS Par_Valor FROM ParametroPessoa pp "
                + "JOIN Parametro p ON p.Par_Codigo = pp.Par_Codigo WHERE pp.Pes_Codigo_Empresa = ? ORDER BY p.Par_Codigo", s.emp);
    }

    /** Confirms the code sent after insereSolicitacaoNovoCadastro answered erro 2/3; the customer becomes a client. */
    static Object buscaValidacaoUsuario(Req r) throws SQLException {
        Integer emp = r.i("pescodigo");
        Map<String, String> sol = emp == null ? null : r.db.row("SELECT Sol_Codigo, Sol_Codigo_Validacao FROM Solicitacao "
                + "WHERE Pes_Codigo_Empresa = ? AND LOWER(Sol_Email) = LOWER(?) AND Sol_Aprovado IS NULL "
                + "AND Sol_Codigo_Validacao IS NOT NULL ORDER BY Sol_Codigo DESC LIMIT 1", emp, r.s("email"));
        if (sol == null) throw fail("Nenhuma solicitação pendente para este e-mail.");
        if (!sol.get("Sol_Codigo_Validacao").equals(r.s("codigo"))) throw fail("Código inválido.");
        ContaHandlers.aprovaSolicitacao(r.db, Integer.parseInt(sol.get("Sol_Codigo")));
        return ok("Cadastro confirmado! Faça o login.");
    }

    private static String normalizaCelular(String celular) {
        String d = Util.digits(celular);
        return d.length() >= 12 && d.startsWith("55") ? d.substring(2) : d;
    }

    /** Client records (one per establishment) with this mobile number. */
    static Object buscaClienteCelularEmail(Req r) throws SQLException {
        String cel = normalizaCelular(r.s("celular"));
        if (cel.length() < 8) return List.of();
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : r.db.rows("SELECT p.Pes_Codigo, p.Pes_Nome, j.PAJ_Fantasia, j.Pes_Codigo AS Empresa, u.Usu_Email, "
                + "f.PAF_Celular, u.Usu_Facebook_Id FROM Usuario u JOIN Pessoa p ON p.Pes_Codigo = u.Pes_Codigo "
                + "JOIN PAF f ON f.Pes_Codigo = u.Pes_Codigo JOIN PAJ j ON j.Pes_Codigo = u.Pes_Codigo_Empresa "
                + "WHERE u.Tpr_Codigo = 1 AND u.Usu_Ativo = '1' AND REGEXP_REPLACE(f.PAF_Celular, '[^0-9]', '') IN (?, ?) "
                + "ORDER BY j.PAJ_Fantasia", cel, "55" + cel)) {
            out.add(row("CodigoCliente", c.get("Pes_Codigo"), "Cliente", c.get("Pes_Nome"), "Empresa", c.get("PAJ_Fantasia"),
                    "CodigoEmpresa", c.get("Empresa"), "Email", mascara(c.get("Usu_Email")), "Celular", c.get("PAF_Celular"),
                    "Facebook", c.get("Usu_Facebook_Id").isEmpty() ? "0" : "1", "Apple", "0",
                    "MensagemSMS", "Seu e-mail de acesso ao " + c.get("PAJ_Fantasia") + " foi enviado por SMS."));
        }
        return out;
    }

    private static String mascara(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    /** Sends the client's login e-mail by SMS to the number on record (the text is composed here, not taken from the app). */
    static Object enviaEmailSMS(Req r) throws SQLException {
        Map<String, String> c = r.db.row("SELECT MIN(u.Usu_Email) AS Email, MIN(f.PAF_Celular) AS Celular, MIN(f.PAF_DDI) AS DDI "
                + "FROM Usuario u JOIN PAF f ON f.Pes_Codigo = u.Pes_Codigo WHERE u.Pes_Codigo = ? AND u.Usu_Ativo = '1'",
                r.code("pescodigocliente", "Cliente não informado."));
        if (c == null || c.get("Email").isEmpty()) throw fail("Cliente não encontrado.");
        if (!normalizaCelular(c.get("Celular")).equals(normalizaCelular(r.s("celular")))) throw fail("O celular não confere com o cadastro.");
        ContaHandlers.mensagem(r.db, "SMS", Util.digits(c.get("DDI")) + Util.digits(c.get("Celular")), "E-mail de acesso",
                "Seu e-mail de acesso ao app é " + c.get("Email"));
        return ok("Enviamos seu e-mail de acesso por SMS para " + c.get("Celular") + ".");
    }
}
