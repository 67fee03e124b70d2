// Stand-in for the app's backend: the timeline list and its posts' writing, news and partnerships (Service.php metodos).
package stubserver;

import static stubserver.Util.fail;
import static stubserver.Util.ok;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

final class TimelineHandlers {
    private TimelineHandlers() {}

    /** The active posts of the session's establishment, newest first, with their author and likes. */
    static Object buscaPostagens(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT p.Pos_Codigo AS Codigo, u.Usu_Nome AS Nome, f.PAF_Imagem AS FotoUsuario, p.Usu_Codigo AS UsuCadastro, "
                + "p.Pos_Data AS Data, p.Pos_Descricao AS Descricao, p.Pos_Imagem AS Imagem, "
                + "(SELECT COUNT(*) FROM PostagemCurtida c WHERE c.Pos_Codigo = p.Pos_Codigo) AS Likes "
                + "FROM Postagem p JOIN Usuario u ON u.Usu_Codigo = p.Usu_Codigo LEFT JOIN PAF f ON f.Pes_Codigo = u.Pes_Codigo "
                + "WHERE p.Pes_Codigo_Empresa = ? AND p.Pos_Ativo = '1' ORDER BY p.Pos_Data DESC, p.Pos_Codigo DESC", s.emp);
    }

    /** A new post of the session's user; the text comes escaped (escapeJava) and is kept as received. */
    static Object inserePostagem(Req r) throws SQLException {
        Session s = r.session();
        String descricao = r.s("descricao"), imagem = r.s("imagem");
        if (descricao.isEmpty() && imagem.isEmpty()) throw fail("Escreva algo ou escolha uma imagem.");
        int pos = r.db.insert("INSERT INTO Postagem (Pes_Codigo_Empresa, Usu_Codigo, Pos_Descricao, Pos_Imagem) VALUES (?, ?, ?, ?)",
                s.emp, s.usu, descricao, imagem);
        return ok("Postagem publicada.", "poscodigo", String.valueOf(pos));
    }

    /** Only the author changes a post's text and image. */
    static Object alteraPostagem(Req r) throws SQLException {
        Session s = r.session();
        Map<String, String> p = r.db.row("SELECT Usu_Codigo FROM Postagem WHERE Pos_Codigo = ? AND Pes_Codigo_Empresa = ? AND Pos_Ativo = '1'",
                r.code("poscodigo", "Postagem não informada."), s.emp);
        if (p == null) throw fail("Postagem não encontrada.");
        if (!p.get("Usu_Codigo").equals(String.valueOf(s.usu))) throw fail("Você só pode alterar as suas postagens.");
        String descricao = r.s("descricao"), imagem = r.s("imagem");
        if (descricao.isEmpty() && imagem.isEmpty()) throw fail("Escreva algo ou escolha uma imagem.");
        r.db.exec("UPDATE Postagem SET Pos_Descricao = ?, Pos_Imagem = ? WHERE Pos_Codigo = ?", descricao, imagem, r.i("poscodigo"));
        return ok("Postagem alterada.");
    }

    /** The establishment's news, newest first, each with Lida as it was before this reading; then all are read. */
    static Object buscaNoticias(Req r) throws SQLException {
        Session s = r.session();
        List<Map<String, String>> noticias = r.db.rows("SELECT n.Not_Imagem AS Imagem, n.Not_Titulo AS Titulo, n.Not_Descricao AS Descricao, "
                + "CASE WHEN l.Usu_Codigo IS NULL THEN '0' ELSE '1' END AS Lida, n.Not_Data AS Data "
                + "FROM Noticia n LEFT JOIN NoticiaLida l ON l.Not_Codigo = n.Not_Codigo AND l.Usu_Codigo = ? "
                + "WHERE n.Pes_Codigo_Empresa = ? ORDER BY n.Not_Data DESC", s.usu, s.emp);
        r.db.exec("INSERT INTO NoticiaLida (Not_Codigo, Usu_Codigo) SELECT Not_Codigo, ? FROM Noticia WHERE Pes_Codigo_Empresa = ? "
                + "AND Not_Codigo NOT IN (SELECT Not_Codigo FROM NoticiaLida WHERE Usu_Codigo = ?)", s.usu, s.emp, s.usu);
        return noticias;
    }

    /** The partnerships offered to the establishment's staff: image and description. */
    static Object buscaParcerias(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        return r.db.rows("SELECT Prc_Imagem AS Imagem, Prc_Descricao AS Descricao FROM Parceria WHERE Pes_Codigo_Empresa = ? "
                + "AND Prc_Ativo = '1' ORDER BY Prc_Ordem", s.emp);
    }
}
