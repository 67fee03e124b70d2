// Stand-in for the app's backend: timeline posts and likes (Service.php metodos).
package stubserver;

import static stubserver.Util.fail;
import static stubserver.Util.ok;
import static stubserver.Util.row;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

final class PostHandlers {
    private PostHandlers() {}

    private static Map<String, String> post(Req r, Session s) throws SQLException {
        Map<String, String> p = r.db.row("SELECT Pos_Codigo, Usu_Codigo FROM Postagem WHERE Pos_Codigo = ? AND Pes_Codigo_Empresa = ? "
                + "AND Pos_Ativo = '1'", r.code("poscodigo", "Postagem não informada."), s.emp);
        if (p == null) throw fail("Postagem não encontrada.");
        return p;
    }

    /** The author, or a manager, removes a post. */
    static Object removePostagem(Req r) throws SQLException {
        Session s = r.session();
        Map<String, String> p = post(r, s);
        if (!p.get("Usu_Codigo").equals(String.valueOf(s.usu)) && !(s.staff() && s.gestor)) {
            throw fail("Você só pode excluir as suas postagens.");
        }
        r.db.exec("UPDATE Postagem SET Pos_Ativo = '0' WHERE Pos_Codigo = ?", Integer.valueOf(p.get("Pos_Codigo")));
        return ok("Postagem excluída.");
    }

    static Object inserePostagemCurtida(Req r) throws SQLException {
        Session s = r.session();
        int pos = Integer.parseInt(post(r, s).get("Pos_Codigo"));
        if (r.db.integer("SELECT COUNT(*) FROM PostagemCurtida WHERE Pos_Codigo = ? AND Usu_Codigo = ?", pos, s.usu) > 0) {
            throw fail("Você já curtiu esta postagem.");
        }
        r.db.exec("INSERT INTO PostagemCurtida (Pos_Codigo, Usu_Codigo) VALUES (?, ?)", pos, s.usu);
        return ok("Curtida registrada.");
    }

    /** The likes count of a post, as the text the app shows. */
    static Object buscaPostagemCurtida(Req r) throws SQLException {
        Session s = r.session();
        int pos = Integer.parseInt(post(r, s).get("Pos_Codigo"));
        return List.of(row("Nome", String.valueOf(r.db.integer("SELECT COUNT(*) FROM PostagemCurtida WHERE Pos_Codigo = ?", pos))));
    }
}
