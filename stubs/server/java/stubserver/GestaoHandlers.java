// Stand-in for the app's backend: staff metodos of the client edit screen, the work shifts and the join requests.
package stubserver;

import static stubserver.Util.fail;
import static stubserver.Util.ok;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

final class GestaoHandlers {
    private GestaoHandlers() {}

    private static int clienteDaEmpresa(Req r, Session s) throws SQLException {
        int pes = r.code("pescodigo", "Cliente não informado.");
        if (r.db.integer("SELECT COUNT(*) FROM PessoaEmpresa WHERE Pes_Codigo = ? AND Pes_Codigo_Empresa = ? AND PEm_Tipo = 'C' "
                + "AND PEm_Ativo = '1'", pes, s.emp) == 0) {
            throw fail("Cliente não encontrado.");
        }
        return pes;
    }

    /** Staff corrects a client's name, e-mail, mobile (with DDI) and birth date; the client's own login stays as it is. */
    static Object alteraDadosCliente(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        Db db = r.db;
        int pes = clienteDaEmpresa(r, s);
        String nome = r.s("nome"), email = r.s("email"), celular = r.s("celular"), datanasc = r.s("datanasc");
        if (nome.isEmpty()) throw fail("Informe o nome do cliente.");
        if (celular.isEmpty()) throw fail("Informe o celular do cliente.");
        if (!email.isEmpty() && !Util.isEmail(email)) throw fail("Informe um e-mail válido.");
        LocalDate nascimento = Util.date(datanasc);
        if (!datanasc.isEmpty() && nascimento == null) throw fail("Data de nascimento inválida.");
        if (!email.isEmpty() && db.integer("SELECT COUNT(*) FROM PAF f JOIN PessoaEmpresa pe ON pe.Pes_Codigo = f.Pes_Codigo "
                + "WHERE LOWER(f.PAF_Email) = LOWER(?) AND f.Pes_Codigo <> ? AND pe.Pes_Codigo_Empresa = ? AND pe.PEm_Tipo = 'C' "
                + "AND pe.PEm_Ativo = '1'", email, pes, s.emp) > 0) {
            throw fail("Já existe um cliente com este e-mail.");
        }
        ContaHandlers.garantePaf(db, pes);
        db.exec("UPDATE Pessoa SET Pes_Nome = ? WHERE Pes_Codigo = ?", nome, pes);
        db.exec("UPDATE PAF SET PAF_Email = ?, PAF_Celular = ?, PAF_DDI = ?, PAF_Dat_Nascimento = ? WHERE Pes_Codigo = ?",
                email, celular, Util.digits(r.s("ddi")), nascimento, pes);
        return ok("Cliente alterado com sucesso.");
    }

    /** The client leaves this establishment's list, and their login to it stops working; their history stays. */
    static Object removeCliente(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        int pes = clienteDaEmpresa(r, s);
        r.db.exec("UPDATE PessoaEmpresa SET PEm_Ativo = '0' WHERE Pes_Codigo = ? AND Pes_Codigo_Empresa = ? AND PEm_Tipo = 'C'",
                pes, s.emp);
        r.db.exec("UPDATE Usuario SET Usu_Ativo = '0' WHERE Pes_Codigo = ? AND Pes_Codigo_Empresa = ? AND Tpr_Codigo = 1", pes, s.emp);
        return ok("Cliente excluído.");
    }

    /** Work shifts of the establishment's active professionals (PJo_Dia 1 = Sunday ... 7 = Saturday). */
    static Object buscaJornada(Req r) throws SQLException {
        Session s = r.session().requireGestor();
        return r.db.rows("SELECT j.PJo_Codigo, p.Pes_Nome, j.PJo_Dia, j.PJo_Hora_Ini1, j.PJo_Hora_Fim1, j.PJo_Hora_Ini2, j.PJo_Hora_Fim2 "
                + "FROM ProfissionalJornada j JOIN Pessoa p ON p.Pes_Codigo = j.Pes_Codigo JOIN PessoaEmpresa pe ON pe.Pes_Codigo = j.Pes_Codigo "
                + "AND pe.Pes_Codigo_Empresa = j.Pes_Codigo_Empresa AND pe.PEm_Tipo = 'P' AND pe.PEm_Ativo = '1' "
                + "WHERE j.Pes_Codigo_Empresa = ? ORDER BY p.Pes_Nome, j.PJo_Dia", s.emp);
    }

    /** Customers' requests to join the establishment, newest first; Sol_Aprovado "1" approved, "0" rejected, "" pending. */
    static Object buscaSolicitacoes(Req r) throws SQLException {
        Session s = r.session().requireGestor();
        List<Map<String, String>> out = r.db.rows("SELECT Sol_Nome, Sol_DDI, Sol_Celular, Sol_Data, Sol_Email, Sol_Imagem, Sol_Aprovado "
                + "FROM Solicitacao WHERE Pes_Codigo_Empresa = ? ORDER BY Sol_Data DESC", s.emp);
        for (Map<String, String> o : out) {
            String ddi = o.remove("Sol_DDI");
            o.put("Sol_Celular", ddi.isEmpty() ? o.get("Sol_Celular") : "+" + ddi + " " + o.get("Sol_Celular"));
        }
        return out;
    }
}
