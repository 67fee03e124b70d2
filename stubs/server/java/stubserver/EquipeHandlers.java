// Stand-in for the app's backend: staff-side metodos (clients, agenda, services, professionals, products, comanda, cash, reports).
package stubserver;

import static stubserver.Util.fail;
import static stubserver.Util.ok;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class EquipeHandlers {
    private EquipeHandlers() {}

    static Object buscaClientes(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        return r.db.rows("SELECT p.Pes_Codigo, p.Pes_Nome, f.PAF_Cpf AS Paf_Cpf, "
                + FidelidadeHandlers.saldoSql("p.Pes_Codigo", "pe.Pes_Codigo_Empresa") + " AS Total_Pontos, "
                + "f.PAF_Dat_Nascimento, f.PAF_Email AS Paf_Email, f.PAF_Sexo AS Paf_Sexo, f.PAF_Telefone AS Paf_Telefone, "
                + "f.PAF_Celular AS Paf_Celular, f.PAF_Observacao AS Paf_Observacao, f.PAF_Imagem AS Paf_Imagem, "
                + "CASE WHEN EXISTS (SELECT 1 FROM Usuario u JOIN UsuarioDispositivo d ON d.Usu_Codigo = u.Usu_Codigo "
                + "WHERE u.Pes_Codigo = p.Pes_Codigo AND u.Pes_Codigo_Empresa = pe.Pes_Codigo_Empresa AND u.Usu_Ativo = '1' "
                + "AND d.UDi_Conectado = '1') THEN '1' ELSE '0' END AS UDi_Conectado, f.PAF_DDI AS DDI "
                + "FROM PessoaEmpresa pe JOIN Pessoa p ON p.Pes_Codigo = pe.Pes_Codigo LEFT JOIN PAF f ON f.Pes_Codigo = p.Pes_Codigo "
                + "WHERE pe.Pes_Codigo_Empresa = ? AND pe.PEm_Tipo = 'C' AND pe.PEm_Ativo = '1' ORDER BY p.Pes_Nome", s.emp);
    }

    /**
     * Staff registers a client; with e-mail (and password) the client also gets a login, mailed to them. The password kept
     * is the MD5 of `senhaemail` (the text), the hash the login (MD5 of the typed text) compares.
     */
    static Object insereCliente(Req r) throws SQLException {
        try {
            return novoCliente(r);
        } catch (Util.Fail f) {
            throw f.with("pescodigo", "");
        }
    }

    private static Object novoCliente(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        Db db = r.db;
        String nome = r.s("nome"), email = r.s("email"), senhaTexto = r.raw("senhaemail");
        if (nome.isEmpty()) throw fail("Informe o nome do cliente.");
        if (!email.isEmpty() && !Util.isEmail(email)) throw fail("Informe um e-mail válido.");
        if (!email.isEmpty()) {
            Integer pes = db.integer("SELECT MIN(Pes_Codigo) FROM PAF WHERE LOWER(PAF_Email) = LOWER(?)", email);
            if (pes != null && db.integer("SELECT COUNT(*) FROM PessoaEmpresa WHERE Pes_Codigo = ? AND Pes_Codigo_Empresa = ? "
                    + "AND PEm_Tipo = 'C' AND PEm_Ativo = '1'", pes, s.emp) > 0) {
                throw fail("Já existe um cliente com este e-mail.");
            }
        }
        String datanasc = r.s("datanasc");
        LocalDate nascimento = Util.date(datanasc);
        if (!datanasc.isEmpty() && nascimento == null) throw fail("Data de nascimento inválida.");
        int pes = ContaHandlers.criaCliente(db, s.emp, nome, email, r.s("celular"), Util.digits(r.s("ddi")),
                senhaTexto.isEmpty() ? null : Util.md5(senhaTexto), null, r.s("imagem"), null);
        db.exec("UPDATE PAF SET PAF_Dat_Nascimento = COALESCE(PAF_Dat_Nascimento, ?) WHERE Pes_Codigo = ?", nascimento, pes);
        if (!email.isEmpty() && !senhaTexto.isEmpty()) {
            String empresa = (String) db.value("SELECT PAJ_Fantasia FROM PAJ WHERE Pes_Codigo = ?", s.emp);
            ContaHandlers.mensagem(db, "EMAIL", email, "Seu acesso ao app",
                    "Olá, " + nome + ". Você foi cadastrado(a) em " + empresa + ". Login: " + email + " Senha: " + senhaTexto);
        }
        return ok("Cliente cadastrado com sucesso.", "pescodigo", String.valueOf(pes));
    }

    /** Open (scheduled, from today on) appointments: the client's own, or a professional's agenda. */
    static Object buscaHorariosUsuarioAberto(Req r) throws SQLException {
        Session s = r.session();
        String quem = s.staff() ? "a.Pes_Codigo_Profissional" : "a.Pes_Codigo_Cliente";
        return r.db.rows("SELECT a.Age_Codigo, a.Age_Dat_Inicio, a.Age_Dat_Fim, sv.Ser_Descricao, pp.Pes_Nome AS Usu_Nome_Destino, "
                + "(SELECT MIN(u.Usu_Codigo) FROM Usuario u WHERE u.Pes_Codigo = a.Pes_Codigo_Profissional "
                + "AND u.Pes_Codigo_Empresa = a.Pes_Codigo_Empresa) AS Usu_Codigo_Destino, a.Age_Valor AS Ser_Valor, fp.PAF_Imagem, "
                + "sv.Ser_Figura, sv.Ser_Intervalo_Padrao FROM Agendamento a JOIN Servico sv ON sv.Ser_Codigo = a.Ser_Codigo "
                + "JOIN Pessoa pp ON pp.Pes_Codigo = a.Pes_Codigo_Profissional LEFT JOIN PAF fp ON fp.Pes_Codigo = a.Pes_Codigo_Profissional "
                + "WHERE a.Pes_Codigo_Empresa = ? AND " + quem + " = ? AND a.Age_Status = 1 AND a.Age_Dat_Inicio >= CURRENT_DATE "
                + "ORDER BY a.Age_Dat_Inicio", s.emp, s.pes);
    }

    static Object buscaAgendamento(Req r) throws SQLException {
        Session s = r.session();
        List<Map<String, String>> rows = r.db.rows("SELECT a.Age_Codigo, a.Pes_Codigo_Cliente AS PesCodigoCliente, a.Age_Dat_Inicio, "
                + "a.Age_Dat_Fim, sv.Ser_Descricao, COALESCE(pc.Pes_Nome, a.Age_Nome_Cliente, '') AS Cliente, sv.Ser_Intervalo_Padrao, "
                + "fc.PAF_Imagem AS Img_Cliente, a.Age_Valor AS Ser_Valor, fc.PAF_Celular AS Celular_Cliente, fc.PAF_DDI, "
                + "a.Age_Observacao AS Observacao, a.Age_Origem AS Origem, a.Age_Confirmado AS Confirmado, "
                + "a.Age_Preferencia AS Preferencia, COALESCE((SELECT MAX(ci.CIt_Pag_Online) FROM ComandaItens ci "
                + "WHERE ci.Age_Codigo = a.Age_Codigo AND ci.CIt_Ativo = '1'), '0') AS CIt_Pag_Online, pp.Pes_Nome AS Profissional, "
                + "a.Com_Codigo, a.Age_Status FROM Agendamento a JOIN Servico sv ON sv.Ser_Codigo = a.Ser_Codigo "
                + "JOIN Pessoa pp ON pp.Pes_Codigo = a.Pes_Codigo_Profissional LEFT JOIN Pessoa pc ON pc.Pes_Codigo = a.Pes_Codigo_Cliente "
                + "LEFT JOIN PAF fc ON fc.Pes_Codigo = a.Pes_Codigo_Cliente WHERE a.Age_Codigo = ? AND a.Pes_Codigo_Empresa = ?",
                r.code("agecodigo", "Agendamento não informado."), s.emp);
        if (rows.isEmpty() || (!s.staff() && !rows.get(0).get("PesCodigoCliente").equals(String.valueOf(s.pes)))) {
            throw fail("Agendamento não encontrado.");
        }
        Map<String, String> a = rows.get(0);
        String cel = Util.digits(a.get("Celular_Cliente"));
        a.put("CelularDDI", cel.isEmpty() ? "" : Util.digits(a.remove("PAF_DDI")) + cel);
        a.remove("PAF_DDI");
        return rows;
    }

    private static Map<String, String> agendamento(Req r, Session s, String param) throws SQLException {
        Map<String, String> a = r.db.row("SELECT Age_Codigo, Age_Status, Age_Confirmado, Age_Preferencia, Pes_Codigo_Cliente "
                + "FROM Agendamento WHERE Age_Codigo = ? AND Pes_Codigo_Empresa = ?", r.code(param, "Agendamento não informado."), s.emp);
        if (a == null || (!s.staff() && !a.get("Pes_Codigo_Cliente").equals(String.valueOf(s.pes)))) {
            throw fail("Agendamento não encontrado.");
        }
        return a;
    }

    /** tipo 2 note, tipo 1 status (5 = client absent), tipo 5 toggles "confirmed", tipo 6 toggles "preferred professional". */
    static Object atualizaHorario(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        Map<String, String> a = agendamento(r, s, "agecodigo");
        int age = Integer.parseInt(a.get("Age_Codigo"));
        if (a.get("Age_Status").equals("4")) throw fail("Este agendamento está cancelado.");
        switch (r.s("tipo")) {
            case "2":
                r.db.exec("UPDATE Agendamento SET Age_Observacao = ? WHERE Age_Codigo = ?", r.s("observacao"), age);
                return ok("Observação salva.");
            case "1": {
                Integer st = r.i("status");
                if (st == null || (st != 1 && st != 2 && st != 5)) throw fail("Status inválido.");
                r.db.exec("UPDATE Agendamento SET Age_Status = ? WHERE Age_Codigo = ?", st, age);
                return ok(st == 5 ? "Ausência do cliente registrada." : "Status do agendamento atualizado.");
            }
            case "5": {
                String novo = "1".equals(a.get("Age_Confirmado")) ? "0" : "1";
                r.db.exec("UPDATE Agendamento SET Age_Confirmado = ? WHERE Age_Codigo = ?", novo, age);
                return ok(novo.equals("1") ? "Agendamento confirmado." : "Confirmação removida.");
            }
            case "6": {
                String novo = "1".equals(a.get("Age_Preferencia")) ? "0" : "1";
                r.db.exec("UPDATE Agendamento SET Age_Preferencia = ? WHERE Age_Codigo = ?", novo, age);
                return ok(novo.equals("1") ? "Preferência pelo profissional marcada." : "Preferência pelo profissional removida.");
            }
            default:
                throw fail("Operação inválida.");
        }
    }

    /** Cancels a scheduled appointment (staff, or the client who owns it); its comanda item goes too. */
    static Object cancelaHorario(Req r) throws SQLException {
        Session s = r.session();
        Map<String, String> a = agendamento(r, s, "agendamento");
        int age = Integer.parseInt(a.get("Age_Codigo"));
        if (a.get("Age_Status").equals("4")) throw fail("Este agendamento já foi cancelado.");
        if (!a.get("Age_Status").equals("1")) throw fail("Este agendamento não pode mais ser cancelado.");
        String motivo = r.s("motivo");
        r.db.exec("UPDATE Agendamento SET Age_Status = 4, Age_Motivo = ?, Age_Dat_Cancelamento = CURRENT_TIMESTAMP WHERE Age_Codigo = ?",
                motivo, age);
        r.db.exec("UPDATE ComandaItens SET CIt_Ativo = '0', CIt_Motivo = ? WHERE Age_Codigo = ? AND CIt_Ativo = '1'", motivo, age);
        return ok("Agendamento cancelado.");
    }

    private static Map<String, String> comandaAberta(Req r, Session s) throws SQLException {
        Integer com = r.i("comcodigo");
        if (com == null) throw fail("Comanda não informada.");
        Map<String, String> c = r.db.row("SELECT Com_Codigo, Com_Status, Pes_Codigo_Cliente, Com_Nome_Cliente FROM Comanda "
                + "WHERE Com_Codigo = ? AND Pes_Codigo_Empresa = ?", com, s.emp);
        if (c == null) throw fail("Comanda não encontrada.");
        if (!c.get("Com_Status").equals("A")) throw fail("Esta comanda já foi fechada.");
        return c;
    }

    private static void profissionalDaEmpresa(Db db, int pes, int emp) throws SQLException {
        if (db.integer("SELECT COUNT(*) FROM PessoaEmpresa WHERE Pes_Codigo = ? AND Pes_Codigo_Empresa = ? AND PEm_Tipo = 'P' "
                + "AND PEm_Ativo = '1'", pes, emp) == 0) {
            throw fail("Profissional não encontrado.");
        }
    }

    /** A service added to an open comanda: a fit-in appointment for the professional plus its comanda item. */
    static Object agendaHorarioEncaixe(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        Db db = r.db;
        Map<String, String> com = comandaAberta(r, s);
        Map<String, String> sv = db.row("SELECT Ser_Codigo, Ser_Valor, Ser_Comissao, Ser_Intervalo_Padrao FROM Servico "
                + "WHERE Ser_Codigo = ? AND Pes_Codigo_Empresa = ? AND Ser_Ativo = '1'", r.code("servico", "Selecione o serviço."), s.emp);
        if (sv == null) throw fail("Serviço não encontrado.");
        int prof = r.code("profissional", "Selecione o profissional.");
        profissionalDaEmpresa(db, prof, s.emp);
        LocalDateTime ini = Util.dateTime(r.s("dia"));
        LocalTime hora = Util.time(r.s("hora"));
        if (ini == null || hora == null) throw fail("Data ou hora inválida.");
        ini = ini.toLocalDate().atTime(hora);
        LocalDateTime fim = ini.plusMinutes(Util.toInt(sv.get("Ser_Intervalo_Padrao")) == null ? 30 : Integer.parseInt(sv.get("Ser_Intervalo_Padrao")));
        Integer cliente = r.i("cliente");
        if (cliente == null) cliente = Util.toInt(com.get("Pes_Codigo_Cliente"));
        Integer origem = r.i("ageorigem");
        BigDecimal valor = new BigDecimal(sv.get("Ser_Valor"));
        int servico = Integer.parseInt(sv.get("Ser_Codigo")), comanda = Integer.parseInt(com.get("Com_Codigo"));
        int age = db.insert("INSERT INTO Agendamento (Pes_Codigo_Empresa, Pes_Codigo_Cliente, Age_Nome_Cliente, Pes_Codigo_Profissional, "
                        + "Ser_Codigo, Age_Dat_Inicio, Age_Dat_Fim, Age_Valor, Age_Observacao, Age_Origem, Age_Status, Age_Encaixe, Com_Codigo, "
                        + "Usu_Cadastro) VALUES (?, ?, ?, ?, ?, ?, ?, ?, '', ?, 1, '1', ?, ?)",
                s.emp, cliente, com.get("Com_Nome_Cliente"), prof, servico, ini, fim, valor, origem == null ? 3 : origem, comanda, s.usu);
        db.exec("INSERT INTO ComandaItens (Com_Codigo, Ser_Codigo, Age_Codigo, CIt_Quantidade, CIt_Valor_Unit, CIt_Valor, "
                        + "Pes_Codigo_Comissao, CIt_Comissao, CIt_Encaixe, Usu_Cadastro) VALUES (?, ?, ?, 1, ?, ?, ?, ?, '1', ?)",
                comanda, servico, age, valor, valor, prof, Util.money(sv.get("Ser_Comissao")), s.usu);
        return ok("Serviço adicionado à comanda.");
    }

    static Object buscaServicos(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT Ser_Codigo, Ser_Descricao, Ser_Figura, Ser_Valor, Ser_Intervalo_Padrao, Ser_Comissao FROM Servico "
                + "WHERE Pes_Codigo_Empresa = ? AND Ser_Ativo = '1' ORDER BY Ser_Descricao", s.emp);
    }

    private static int servicoDaEmpresa(Req r, Session s) throws SQLException {
        int ser = r.code("sercodigo", "Serviço não informado.");
        if (r.db.integer("SELECT COUNT(*) FROM Servico WHERE Ser_Codigo = ? AND Pes_Codigo_Empresa = ? AND Ser_Ativo = '1'",
                ser, s.emp) == 0) {
            throw fail("Serviço não encontrado.");
        }
        return ser;
    }

    static Object alteraServico(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        int ser = servicoDaEmpresa(r, s);
        String descricao = r.s("descricao");
        BigDecimal valor = Util.money(r.s("valor"));
        BigDecimal comissao = r.s("comissao").isEmpty() ? BigDecimal.ZERO : Util.money(r.s("comissao"));
        Integer intervalo = r.s("intervalo").isEmpty() ? null : r.i("intervalo");
        if (descricao.isEmpty()) throw fail("Informe a descrição do serviço.");
        if (valor == null || valor.signum() < 0) throw fail("Informe um valor válido.");
        if (comissao == null || comissao.signum() < 0 || comissao.compareTo(BigDecimal.valueOf(100)) > 0) {
            throw fail("A comissão deve estar entre 0 e 100%.");
        }
        if (!r.s("intervalo").isEmpty() && (intervalo == null || intervalo <= 0)) throw fail("Informe um tempo válido.");
        r.db.exec("UPDATE Servico SET Ser_Descricao = ?, Ser_Valor = ?, Ser_Comissao = ?, "
                + "Ser_Intervalo_Padrao = COALESCE(?, Ser_Intervalo_Padrao) WHERE Ser_Codigo = ?", descricao, valor, comissao, intervalo, ser);
        return ok("Serviço alterado com sucesso.");
    }

    static Object removeServico(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        r.db.exec("UPDATE Servico SET Ser_Ativo = '0' WHERE Ser_Codigo = ?", servicoDaEmpresa(r, s));
        return ok("Serviço excluído.");
    }

    static Object buscaProfissionais(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT p.Pes_Codigo, p.Pes_Nome, p.Pes_Apelido, f.PAF_Imagem, f.PAF_Email, f.PAF_Celular FROM PessoaEmpresa pe "
                + "JOIN Pessoa p ON p.Pes_Codigo = pe.Pes_Codigo LEFT JOIN PAF f ON f.Pes_Codigo = p.Pes_Codigo "
                + "WHERE pe.Pes_Codigo_Empresa = ? AND pe.PEm_Tipo = 'P' AND pe.PEm_Ativo = '1' ORDER BY p.Pes_Nome", s.emp);
    }

    static Object buscaProdutos(Req r) throws SQLException {
        Session s = r.session();
        List<Map<String, String>> out = r.db.rows("SELECT Pro_Codigo, Pro_Descricao, Pro_Figura, Pro_Valor, Pro_Comissao AS Comissao "
                + "FROM Produto WHERE Pes_Codigo_Empresa = ? AND Pro_Ativo = '1' ORDER BY Pro_Descricao", s.emp);
        for (Map<String, String> p : out) p.put("Comissao", Util.plain(Util.money(p.get("Comissao"))));
        return out;
    }

    /** A product sold (venda=1) or used (venda=0) on an open comanda; the professional named gets the product's commission. */
    static Object insereComandaItens(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        Db db = r.db;
        Map<String, String> com = comandaAberta(r, s);
        Map<String, String> pro = db.row("SELECT Pro_Codigo, Pro_Valor, Pro_Comissao FROM Produto WHERE Pro_Codigo = ? "
                + "AND Pes_Codigo_Empresa = ? AND Pro_Ativo = '1'", r.code("procodigo", "Selecione o produto."), s.emp);
        if (pro == null) throw fail("Produto não encontrado.");
        Integer qtd = r.i("qtd");
        if (qtd == null || qtd < 1) throw fail("Informe a quantidade.");
        BigDecimal unit = r.s("valorunitario").isEmpty() ? new BigDecimal(pro.get("Pro_Valor")) : Util.money(r.s("valorunitario"));
        if (unit == null || unit.signum() < 0) throw fail("Valor unitário inválido.");
        BigDecimal total = r.s("valor").isEmpty() ? unit.multiply(BigDecimal.valueOf(qtd)) : Util.money(r.s("valor"));
        if (total == null || total.signum() < 0) throw fail("Valor inválido.");
        String venda = "0".equals(r.s("venda")) ? "0" : "1", cortesia = "1".equals(r.s("cortesia")) ? "1" : "0";
        Integer prof = r.i("pescodigoprocomissao");
        if (prof != null) profissionalDaEmpresa(db, prof, s.emp);
        BigDecimal comissao = prof != null && venda.equals("1") && cortesia.equals("0") ? Util.money(pro.get("Pro_Comissao")) : null;
        BigDecimal desconto = new BigDecimal(pro.get("Pro_Valor")).multiply(BigDecimal.valueOf(qtd)).subtract(total).max(BigDecimal.ZERO);
        db.exec("INSERT INTO ComandaItens (Com_Codigo, Pro_Codigo, CIt_Quantidade, CIt_Valor_Unit, CIt_Valor, CIt_Desconto, CIt_Venda, "
                        + "CIt_Cortesia, Pes_Codigo_Comissao, CIt_Comissao, Usu_Cadastro) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                Integer.valueOf(com.get("Com_Codigo")), Integer.valueOf(pro.get("Pro_Codigo")), qtd, unit, total, desconto, venda,
                cortesia, prof, comissao, s.usu);
        return ok("Produto adicionado à comanda.");
    }

    /** Removes an item of an open comanda; a service item also cancels its appointment. */
    static Object removeComandaItens(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        Map<String, String> it = r.db.row("SELECT ci.CIt_Codigo, ci.Age_Codigo, c.Com_Status FROM ComandaItens ci "
                + "JOIN Comanda c ON c.Com_Codigo = ci.Com_Codigo WHERE ci.CIt_Codigo = ? AND c.Pes_Codigo_Empresa = ? AND ci.CIt_Ativo = '1'",
                r.code("citcodigo", "Item não informado."), s.emp);
        if (it == null) throw fail("Item não encontrado.");
        if (!it.get("Com_Status").equals("A")) throw fail("Esta comanda já foi fechada.");
        String motivo = r.s("motivo");
        r.db.exec("UPDATE ComandaItens SET CIt_Ativo = '0', CIt_Motivo = ? WHERE CIt_Codigo = ?", motivo, Integer.valueOf(it.get("CIt_Codigo")));
        if (!it.get("Age_Codigo").isEmpty()) {
            r.db.exec("UPDATE Agendamento SET Age_Status = 4, Age_Motivo = ?, Age_Dat_Cancelamento = CURRENT_TIMESTAMP "
                    + "WHERE Age_Codigo = ? AND Age_Status = 1", motivo, Integer.valueOf(it.get("Age_Codigo")));
        }
        return ok("Item removido da comanda.");
    }

    static Object removeFinanceiroCaixaMovimentacao(Req r) throws SQLException {
        Session s = r.session().requireGestor();
        int n = r.db.exec("DELETE FROM CaixaMovimentacao WHERE FCM_Codigo = ? AND Pes_Codigo_Empresa = ?",
                r.code("fcmcodigo", "Movimentação não informada."), s.emp);
        if (n == 0) throw fail("Movimentação não encontrada.");
        return ok("Movimentação excluída.");
    }

    /** The logged person's history in a period: tipo 1 every appointment, tipo 2 spending per service (attended) with total. */
    static Object relatorioCliente(Req r) throws SQLException {
        Session s = r.session();
        LocalDateTime ini = Util.dateTime(r.s("dataini")), fim = Util.dateTime(r.s("datafim"));
        StringBuilder where = new StringBuilder(" WHERE a.Pes_Codigo_Empresa = ? AND a.Pes_Codigo_Cliente = ?");
        List<Object> params = new ArrayList<>(List.of(s.emp, s.pes));
        if (ini != null) {
            where.append(" AND a.Age_Dat_Inicio >= ?");
            params.add(ini);
        }
        if (fim != null) {
            where.append(" AND a.Age_Dat_Inicio < ?");
            params.add(r.s("datafim").contains(":") ? fim.plusMinutes(1) : fim.plusDays(1));
        }
        if (ini != null && fim != null && ini.isAfter(fim)) throw fail("Período inválido.");
        String from = " FROM Agendamento a JOIN Servico sv ON sv.Ser_Codigo = a.Ser_Codigo JOIN Pessoa pp ON pp.Pes_Codigo = a.Pes_Codigo_Profissional";
        if (r.s("tipo").equals("1")) {
            List<Map<String, String>> out = r.db.rows("SELECT sv.Ser_Descricao AS Servico, CASE a.Age_Status WHEN 1 THEN 'Agendado' "
                    + "WHEN 2 THEN 'Atendido' WHEN 4 THEN 'Cancelado' WHEN 5 THEN 'Ausente' ELSE '' END AS Status, "
                    + "a.Age_Dat_Inicio AS Data_Inicio, pp.Pes_Nome AS Profissional, fpa.FPa_Descricao AS Forma_Pagamento, "
                    + "(SELECT COALESCE(SUM(x.PPo_Pontos), 0) FROM PessoaPontos x WHERE x.Age_Codigo = a.Age_Codigo AND x.PPo_Pontos > 0) AS Ponto, "
                    + "a.Age_Valor AS Valor" + from + " LEFT JOIN Comanda c ON c.Com_Codigo = a.Com_Codigo "
                    + "LEFT JOIN FormaPagamento fpa ON fpa.FPa_Codigo = c.FPa_Codigo AND c.Com_Status = 'F'" + where
                    + " ORDER BY a.Age_Dat_Inicio DESC", params.toArray());
            for (Map<String, String> o : out) o.put("Valor", Util.brl(Util.money(o.get("Valor"))));
            return out;
        }
        if (r.s("tipo").equals("2")) {
            List<Map<String, String>> out = r.db.rows("SELECT sv.Ser_Descricao AS Servico, SUM(a.Age_Valor) AS Valor" + from + where
                    + " AND a.Age_Status = 2 GROUP BY sv.Ser_Descricao ORDER BY Valor DESC, Servico", params.toArray());
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, String> o : out) total = total.add(new BigDecimal(o.get("Valor")));
            for (Map<String, String> o : out) {
                o.put("Valor", Util.brl(new BigDecimal(o.get("Valor"))));
                o.put("Valortotal", Util.brl(total));
            }
            return out;
        }
        throw fail("Tipo de relatório inválido.");
    }
}
