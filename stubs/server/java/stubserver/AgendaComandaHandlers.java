// Stand-in for the app's backend: staff agenda of a day, comandas (list, items, commissions, closing), client record, service/professional check.
package stubserver;

import static stubserver.Util.fail;
import static stubserver.Util.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

final class AgendaComandaHandlers {
    private AgendaComandaHandlers() {}

    /** "1.234,50": the app puts its currency label in front. */
    private static String valor(BigDecimal v) {
        return Util.brl(v == null ? BigDecimal.ZERO : v).substring(3);
    }

    /** A professional's appointments (not cancelled) on a day; only managers may ask for another professional. */
    static Object buscaAgendaProfissional(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        Integer prof = r.s("profissional").isEmpty() ? Integer.valueOf(s.pes) : r.i("profissional");
        if (prof == null) throw fail("Profissional não encontrado.");
        if (prof != s.pes && !s.gestor) throw fail("Acesso permitido apenas para gestores.");
        LocalDate dia = Util.date(r.s("dia"));
        if (dia == null) throw fail("Data inválida.");
        return r.db.rows("SELECT a.Age_Codigo, a.Age_Dat_Inicio, a.Age_Dat_Fim, sv.Ser_Descricao, pp.Pes_Nome AS Profissional, "
                + "a.Pes_Codigo_Profissional, a.Age_Valor AS Ser_Valor, COALESCE(pc.Pes_Nome, a.Age_Nome_Cliente, '') AS Cliente, "
                + "fc.PAF_Imagem AS Img_Cliente, sv.Ser_Figura, sv.Ser_Intervalo_Padrao, a.Age_Status FROM Agendamento a "
                + "JOIN Servico sv ON sv.Ser_Codigo = a.Ser_Codigo JOIN Pessoa pp ON pp.Pes_Codigo = a.Pes_Codigo_Profissional "
                + "LEFT JOIN Pessoa pc ON pc.Pes_Codigo = a.Pes_Codigo_Cliente LEFT JOIN PAF fc ON fc.Pes_Codigo = a.Pes_Codigo_Cliente "
                + "WHERE a.Pes_Codigo_Empresa = ? AND a.Pes_Codigo_Profissional = ? AND a.Age_Dat_Inicio >= ? AND a.Age_Dat_Inicio < ? "
                + "AND a.Age_Status <> 4 ORDER BY a.Age_Dat_Inicio", s.emp, prof, dia.atStartOfDay(), dia.plusDays(1).atStartOfDay());
    }

    /** The establishment's open comandas with their totals. */
    static Object buscaComandas(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        List<Map<String, String>> out = r.db.rows("SELECT c.Com_Codigo, COALESCE(pc.Pes_Nome, c.Com_Nome_Cliente, '') AS Cliente, "
                + "c.Pes_Codigo_Cliente, fc.PAF_Imagem AS Img_Cliente, c.Com_Dat_Cadastro, c.Com_Obs, c.Com_Cod_Externo, "
                + "(SELECT SUM(ci.CIt_Valor) FROM ComandaItens ci WHERE ci.Com_Codigo = c.Com_Codigo AND ci.CIt_Ativo = '1') AS Valor_Total, "
                + "COALESCE((SELECT MAX(ci.CIt_Pag_Online) FROM ComandaItens ci WHERE ci.Com_Codigo = c.Com_Codigo AND ci.CIt_Ativo = '1'), '0') "
                + "AS Pag_Online FROM Comanda c LEFT JOIN Pessoa pc ON pc.Pes_Codigo = c.Pes_Codigo_Cliente "
                + "LEFT JOIN PAF fc ON fc.Pes_Codigo = c.Pes_Codigo_Cliente WHERE c.Pes_Codigo_Empresa = ? AND c.Com_Status = 'A' "
                + "ORDER BY c.Com_Dat_Cadastro, c.Com_Codigo", s.emp);
        for (Map<String, String> c : out) {
            c.put("Valor_Total", c.get("Valor_Total").isEmpty() ? "" : valor(new BigDecimal(c.get("Valor_Total"))));
        }
        return out;
    }

    private static Map<String, String> comanda(Req r, Session s) throws SQLException {
        Map<String, String> c = r.db.row("SELECT Com_Codigo, Com_Status FROM Comanda WHERE Com_Codigo = ? AND Pes_Codigo_Empresa = ?",
                r.code("comcodigo", "Comanda não informada."), s.emp);
        if (c == null) throw fail("Comanda não encontrada.");
        return c;
    }

    /** The active items of a comanda (products and services), each with the comanda's total. */
    static Object buscaComandaItens(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        int com = Integer.parseInt(comanda(r, s).get("Com_Codigo"));
        List<Map<String, String>> out = r.db.rows("SELECT ci.Com_Codigo, ci.CIt_Codigo, COALESCE(ci.Pro_Codigo, ci.Ser_Codigo) AS Pro_Ser_Codigo, "
                + "c.Com_Dat_Cadastro, (SELECT SUM(x.CIt_Valor) FROM ComandaItens x WHERE x.Com_Codigo = ci.Com_Codigo AND x.CIt_Ativo = '1') "
                + "AS Com_Valor_Total, ci.CIt_Valor, ci.CIt_Valor_Unit, u.Usu_Nome AS Usu_Cadastro, "
                + "COALESCE(pc.Pes_Nome, c.Com_Nome_Cliente, '') AS Cliente, ci.CIt_Desconto, ci.CIt_Quantidade, ci.CIt_Comissao, "
                + "COALESCE(pr.Pro_Descricao, '') AS Produto, COALESCE(sv.Ser_Descricao, '') AS Servico, "
                + "COALESCE(pp.Pes_Nome, '') AS Profissional, COALESCE(pr.Pro_Comissao, sv.Ser_Comissao) AS Comissao_Padrao, "
                + "CASE WHEN ci.PPd_Codigo IS NULL THEN '0' ELSE '1' END AS Existe_Pacote, pa.Pac_Descricao AS Nome_Pacote, ci.PPd_Codigo, "
                + "ci.CIt_Encaixe, ci.CIt_Venda, COALESCE(pr.Pro_Valor, sv.Ser_Valor) AS Pro_Valor, ci.CIt_Cortesia, ci.CIt_Pag_Online "
                + "FROM ComandaItens ci JOIN Comanda c ON c.Com_Codigo = ci.Com_Codigo LEFT JOIN Produto pr ON pr.Pro_Codigo = ci.Pro_Codigo "
                + "LEFT JOIN Servico sv ON sv.Ser_Codigo = ci.Ser_Codigo LEFT JOIN Pessoa pp ON pp.Pes_Codigo = ci.Pes_Codigo_Comissao "
                + "LEFT JOIN Pessoa pc ON pc.Pes_Codigo = c.Pes_Codigo_Cliente LEFT JOIN Usuario u ON u.Usu_Codigo = ci.Usu_Cadastro "
                + "LEFT JOIN PacotePessoaUso pu ON pu.PPd_Codigo = ci.PPd_Codigo LEFT JOIN PacotePessoa ppa ON ppa.PPa_Codigo = pu.PPa_Codigo "
                + "LEFT JOIN Pacote pa ON pa.Pac_Codigo = ppa.Pac_Codigo WHERE ci.Com_Codigo = ? AND ci.CIt_Ativo = '1' "
                + "ORDER BY ci.CIt_Codigo", com);
        for (Map<String, String> it : out) {
            BigDecimal total = new BigDecimal(it.get("CIt_Valor"));
            String pct = it.get("CIt_Comissao");
            it.put("Comissao_Principal", pct.isEmpty() ? "" : valor(total.multiply(new BigDecimal(pct)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)));
            it.put("Tipo_Desconto", "V");
            for (String k : new String[]{"Com_Valor_Total", "CIt_Valor", "CIt_Valor_Unit", "CIt_Desconto", "Pro_Valor"}) {
                it.put(k, valor(new BigDecimal(it.get(k).isEmpty() ? "0" : it.get(k))));
            }
        }
        return out;
    }

    /** The commissions of a comanda's items: who earns how much for what. */
    static Object buscaComandaComissoes(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        int com = Integer.parseInt(comanda(r, s).get("Com_Codigo"));
        List<Map<String, String>> out = r.db.rows("SELECT ci.CIt_Dat_Cadastro AS Data, pp.Pes_Nome AS Profissional, "
                + "COALESCE(pr.Pro_Descricao, sv.Ser_Descricao) AS Item, ci.CIt_Comissao, ci.CIt_Valor FROM ComandaItens ci "
                + "JOIN Pessoa pp ON pp.Pes_Codigo = ci.Pes_Codigo_Comissao LEFT JOIN Produto pr ON pr.Pro_Codigo = ci.Pro_Codigo "
                + "LEFT JOIN Servico sv ON sv.Ser_Codigo = ci.Ser_Codigo WHERE ci.Com_Codigo = ? AND ci.CIt_Ativo = '1' "
                + "AND ci.CIt_Comissao > 0 ORDER BY ci.CIt_Codigo", com);
        for (Map<String, String> c : out) {
            BigDecimal pct = new BigDecimal(c.remove("CIt_Comissao"));
            BigDecimal v = new BigDecimal(c.remove("CIt_Valor")).multiply(pct).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            c.put("Descricao", c.remove("Profissional") + " - " + c.remove("Item") + " (" + Util.plain(pct) + "%)");
            c.put("Valor", valor(v));
        }
        return out;
    }

    /** The payment methods the establishment takes. */
    static Object buscaFormasPagamento(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        return r.db.rows("SELECT f.FPa_Codigo, f.FPa_Descricao FROM PessoaFormaPagamento pf JOIN FormaPagamento f "
                + "ON f.FPa_Codigo = pf.FPa_Codigo WHERE pf.Pes_Codigo = ? ORDER BY f.FPa_Codigo", s.emp);
    }

    /**
     * Closes an open comanda with a payment method: its scheduled appointments count as attended and what was not paid
     * online enters the cash register.
     */
    static Object fechaComanda(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        Db db = r.db;
        Map<String, String> c = comanda(r, s);
        int com = Integer.parseInt(c.get("Com_Codigo"));
        if (!c.get("Com_Status").equals("A")) throw fail("Esta comanda já foi fechada.");
        if (db.integer("SELECT COUNT(*) FROM ComandaItens WHERE Com_Codigo = ? AND CIt_Ativo = '1'", com) == 0) {
            throw fail("A comanda não tem itens.");
        }
        Integer fpa = r.i("fpacodigo");
        if (fpa == null || db.integer("SELECT COUNT(*) FROM PessoaFormaPagamento WHERE Pes_Codigo = ? AND FPa_Codigo = ?", s.emp, fpa) == 0) {
            throw fail("Selecione a forma de pagamento.");
        }
        db.exec("UPDATE Comanda SET Com_Status = 'F', FPa_Codigo = ?, Com_Dat_Fechamento = CURRENT_TIMESTAMP WHERE Com_Codigo = ?", fpa, com);
        db.exec("UPDATE Agendamento SET Age_Status = 2 WHERE Age_Status = 1 AND Age_Codigo IN "
                + "(SELECT Age_Codigo FROM ComandaItens WHERE Com_Codigo = ? AND CIt_Ativo = '1')", com);
        BigDecimal caixa = new BigDecimal(String.valueOf(db.value("SELECT COALESCE(SUM(CIt_Valor), 0) FROM ComandaItens "
                + "WHERE Com_Codigo = ? AND CIt_Ativo = '1' AND CIt_Pag_Online <> '1'", com)));
        if (caixa.signum() > 0) {
            String cliente = (String) db.value("SELECT COALESCE(pc.Pes_Nome, c.Com_Nome_Cliente, '') FROM Comanda c "
                    + "LEFT JOIN Pessoa pc ON pc.Pes_Codigo = c.Pes_Codigo_Cliente WHERE c.Com_Codigo = ?", com);
            db.exec("INSERT INTO CaixaMovimentacao (Pes_Codigo_Empresa, FCM_Descricao, FCM_Valor, FPa_Codigo, FCM_Entrada, Usu_Cadastro, "
                    + "Com_Codigo) VALUES (?, ?, ?, ?, '1', ?, ?)", s.emp, "Comanda " + com + (cliente.isEmpty() ? "" : " - " + cliente),
                    caixa, fpa, s.usu, com);
        }
        return ok("Comanda finalizada.");
    }

    /** A client's record at the establishment: the services they were attended for, latest first. */
    static Object buscaProntuario(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        int cliente = r.code("pescodigocliente", "Cliente não informado.");
        return r.db.rows("SELECT sv.Ser_Descricao, pp.Pes_Nome AS Profissional, a.Age_Dat_Inicio FROM Agendamento a "
                + "JOIN Servico sv ON sv.Ser_Codigo = a.Ser_Codigo JOIN Pessoa pp ON pp.Pes_Codigo = a.Pes_Codigo_Profissional "
                + "WHERE a.Pes_Codigo_Empresa = ? AND a.Pes_Codigo_Cliente = ? AND a.Age_Status = 2 ORDER BY a.Age_Dat_Inicio DESC",
                s.emp, cliente);
    }

    /** Whether the professional performs the service. */
    static Object buscaAssociacaoServicoProfissional(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        Map<String, String> a = r.db.row("SELECT sv.Ser_Descricao, pp.Pes_Nome, (SELECT COUNT(*) FROM ProfissionalServico ps "
                + "WHERE ps.Pes_Codigo = pp.Pes_Codigo AND ps.Ser_Codigo = sv.Ser_Codigo) AS Associado FROM Servico sv, Pessoa pp "
                + "WHERE sv.Ser_Codigo = ? AND sv.Pes_Codigo_Empresa = ? AND pp.Pes_Codigo = ?",
                r.code("servico", "Selecione o serviço."), s.emp, r.code("profissional", "Selecione o profissional."));
        if (a == null) throw fail("Serviço não encontrado.");
        if (a.get("Associado").equals("0")) throw fail(a.get("Pes_Nome") + " não realiza o serviço " + a.get("Ser_Descricao") + ".");
        return ok("Serviço realizado pelo profissional.");
    }
}
