// Stand-in for the app's backend: the establishments an account can log in to, asked by the Login screen before it logs in to one.
package stubserver;

import static stubserver.Util.fail;
import static stubserver.Util.row;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LoginHandlers {
    private LoginHandlers() {}

    /**
     * buscaEstabelecimentosLogin_v2: e-mail + MD5 password, or a Facebook id. One row per establishment whose active user
     * matches: Codigo, Nome, Imagem.
     */
    static Object buscaEstabelecimentosLogin(Req r) throws SQLException {
        boolean facebook = !r.s("facebookid").isEmpty();
        String sql = "SELECT u.Usu_Senha, j.Pes_Codigo, j.PAJ_Fantasia, j.PAJ_Imagem FROM Usuario u "
                + "JOIN PAJ j ON j.Pes_Codigo = u.Pes_Codigo_Empresa WHERE u.Usu_Ativo = '1' AND ";
        List<Map<String, String>> us = facebook
                ? r.db.rows(sql + "u.Usu_Facebook_Id = ? ORDER BY j.PAJ_Fantasia", r.s("facebookid"))
                : r.db.rows(sql + "LOWER(u.Usu_Email) = LOWER(?) ORDER BY j.PAJ_Fantasia", r.s("email"));
        if (us.isEmpty()) throw fail(facebook ? "Esta conta do Facebook não está cadastrada." : "E-mail não cadastrado.");
        if (!facebook) us.removeIf(u -> !u.get("Usu_Senha").equalsIgnoreCase(r.s("senha")));
        if (us.isEmpty()) throw fail("Senha incorreta.");

        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : us) {
            out.add(row("erro", "0", "resultado", "", "Codigo", u.get("Pes_Codigo"), "Nome", u.get("PAJ_Fantasia"),
                    "Imagem", u.get("PAJ_Imagem")));
        }
        return out;
    }
}
