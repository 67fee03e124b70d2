// Stand-in for the app's backend: client-area metodos (booking: a service's professionals, free times, the booking itself) and the staff's marketing images.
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

final class ClienteHandlers {
    private ClienteHandlers() {}

    /** Minutes between two offered start times when the establishment has no parameter 5. */
    private static final int PASSO_PADRAO = 15;

    /** One start time of a professional on a day; livre = in the future and clear of their appointments. */
    private record Horario(LocalDateTime inicio, LocalDateTime fim, boolean livre) {}

    private static Map<String, String> servico(Req r, Session s) throws SQLException {
        Map<String, String> sv = r.db.row("SELECT Ser_Codigo, Ser_Descricao, Ser_Valor, Ser_Comissao, Ser_Intervalo_Padrao FROM Servico "
                + "WHERE Ser_Codigo = ? AND Pes_Codigo_Empresa = ? AND Ser_Ativo = '1'", r.code("servico", "Selecione o serviço."), s.emp);
        if (sv == null) throw fail("Serviço não encontrado.");
        return sv;
    }

    /** The active professionals of the establishment who do the service. */
    static Object buscaProfissionaisServico(Req r) throws SQLException {
        Session s = r.session();
        Map<String, String> sv = servico(r, s);
        return r.db.rows("SELECT p.Pes_Codigo, p.Pes_Nome, f.PAF_Imagem FROM ProfissionalServico ps "
                + "JOIN PessoaEmpresa pe ON pe.Pes_Codigo = ps.Pes_Codigo AND pe.PEm_Tipo = 'P' AND pe.PEm_Ativo = '1' "
                + "JOIN Pessoa p ON p.Pes_Codigo = ps.Pes_Codigo LEFT JOIN PAF f ON f.Pes_Codigo = ps.Pes_Codigo "
                + "WHERE ps.Ser_Codigo = ? AND pe.Pes_Codigo_Empresa = ? ORDER BY p.Pes_Nome", Integer.valueOf(sv.get("Ser_Codigo")), s.emp);
    }

    private static int profissional(Req r, Session s, Map<String, String> sv) throws SQLException {
        int prof = r.code("profissional", "Selecione o profissional.");
        if (r.db.integer("SELECT COUNT(*) FROM ProfissionalServico ps JOIN PessoaEmpresa pe ON pe.Pes_Codigo = ps.Pes_Codigo "
                + "AND pe.PEm_Tipo = 'P' AND pe.PEm_Ativo = '1' WHERE ps.Pes_Codigo = ? AND ps.Ser_Codigo = ? AND pe.Pes_Codigo_Empresa = ?",
                prof, Integer.valueOf(sv.get("Ser_Codigo")), s.emp) == 0) {
            throw fail("Este profissional não realiza o serviço escolhido.");
        }
        return prof;
    }

    /**
     * The professional's start times on the day: every PARAMETRO 5 minutes inside the establishment's
     * opening hours of that weekday (PHF_Dia 1 = Sunday), leaving room for the service's duration.
     */
    private static List<Horario> horarios(Db db, int emp, int prof, Map<String, String> sv, LocalDate dia) throws SQLException {
        Integer passo = Util.toInt((String) db.value("SELECT PPe_Valor FROM ParametroPessoa WHERE Pes_Codigo_Empresa = ? AND Par_Codigo = 5", emp));
        if (passo == null || passo <= 0) passo = PASSO_PADRAO;
        Integer duracao = Util.toInt(sv.get("Ser_Intervalo_Padrao"));
        if (duracao == null || duracao <= 0) duracao = passo;
        List<LocalDateTime[]> ocupados = new ArrayList<>();
        for (Map<String, String> a : db.rows("SELECT Age_Dat_Inicio, Age_Dat_Fim FROM Agendamento WHERE Pes_Codigo_Profissional = ? "
                + "AND Pes_Codigo_Empresa = ? AND Age_Status IN (1, 2) AND Age_Dat_Inicio < ? AND Age_Dat_Fim > ?",
                prof, emp, dia.plusDays(1).atStartOfDay(), dia.atStartOfDay())) {
            ocupados.add(new LocalDateTime[]{Util.dateTime(a.get("Age_Dat_Inicio")), Util.dateTime(a.get("Age_Dat_Fim"))});
        }
        LocalDateTime agora = LocalDateTime.now();
        List<Horario> out = new ArrayList<>();
        for (Map<String, String> h : db.rows("SELECT PHF_Hora1, PHF_Hora2, PHF_Hora3, PHF_Hora4 FROM PessoaHorarioFuncionamento "
                + "WHERE Pes_Codigo = ? AND PHF_Dia = ? ORDER BY PHF_Hora1", emp, dia.getDayOfWeek().getValue() % 7 + 1)) {
            for (String[] periodo : new String[][]{{h.get("PHF_Hora1"), h.get("PHF_Hora2")}, {h.get("PHF_Hora3"), h.get("PHF_Hora4")}}) {
                LocalTime abre = Util.time(periodo[0]), fecha = Util.time(periodo[1]);
                if (abre == null || fecha == null) continue;
                for (LocalDateTime ini = dia.atTime(abre); !ini.plusMinutes(duracao).isAfter(dia.atTime(fecha)); ini = ini.plusMinutes(passo)) {
                    LocalDateTime fim = ini.plusMinutes(duracao);
                    boolean livre = ini.isAfter(agora);
                    for (LocalDateTime[] o : ocupados) {
                        if (ini.isBefore(o[1]) && fim.isAfter(o[0])) livre = false;
                    }
                    out.add(new Horario(ini, fim, livre));
                }
            }
        }
        return out;
    }

    private static LocalDate dia(Req r) {
        LocalDate dia = Util.date(r.s("dia"));
        if (dia == null) throw fail("Data inválida.");
        return dia;
    }

    /** The professional's start times on the day for the service: Hora, Fim, Disponivel ("1" free). */
    static Object buscaHorariosDisponiveis(Req r) throws SQLException {
        Session s = r.session();
        Map<String, String> sv = servico(r, s);
        int prof = profissional(r, s, sv);
        List<Map<String, String>> out = new ArrayList<>();
        for (Horario h : horarios(r.db, s.emp, prof, sv, dia(r))) {
            out.add(Util.row("Hora", h.inicio().toLocalTime().toString(), "Fim", h.fim().toLocalTime().toString(),
                    "Disponivel", h.livre() ? "1" : "0"));
        }
        return out;
    }

    /** The logged client books a free time: the appointment, its open comanda and the comanda's service item. */
    static Object agendaHorario(Req r) throws SQLException {
        Session s = r.session();
        if (s.staff()) throw fail("Agendamentos pelo app são feitos pelo cliente.");
        Db db = r.db;
        Map<String, String> sv = servico(r, s);
        int prof = profissional(r, s, sv);
        LocalTime hora = Util.time(r.s("hora"));
        if (hora == null) throw fail("Hora inválida.");
        LocalDateTime inicio = dia(r).atTime(hora);
        if (!inicio.isAfter(LocalDateTime.now())) throw fail("Escolha um horário futuro.");
        Horario escolhido = null;
        for (Horario h : horarios(db, s.emp, prof, sv, inicio.toLocalDate())) {
            if (h.inicio().equals(inicio)) escolhido = h;
        }
        if (escolhido == null) throw fail("Horário fora do expediente do estabelecimento.");
        if (!escolhido.livre()) throw fail("Este horário não está mais disponível.");

        String nome = (String) db.value("SELECT Pes_Nome FROM Pessoa WHERE Pes_Codigo = ?", s.pes);
        Integer origem = r.i("ageorigem");
        BigDecimal valor = new BigDecimal(sv.get("Ser_Valor"));
        int servico = Integer.parseInt(sv.get("Ser_Codigo"));
        int comanda = db.insert("INSERT INTO Comanda (Pes_Codigo_Empresa, Pes_Codigo_Cliente, Com_Nome_Cliente, Com_Obs, Com_Cod_Externo, "
                + "Usu_Cadastro) VALUES (?, ?, ?, '', '', ?)", s.emp, s.pes, nome, s.usu);
        int age = db.insert("INSERT INTO Agendamento (Pes_Codigo_Empresa, Pes_Codigo_Cliente, Age_Nome_Cliente, Pes_Codigo_Profissional, "
                        + "Ser_Codigo, Age_Dat_Inicio, Age_Dat_Fim, Age_Valor, Age_Observacao, Age_Origem, Age_Status, Com_Codigo, Usu_Cadastro) "
                        + "VALUES (?, ?, '', ?, ?, ?, ?, ?, '', ?, 1, ?, ?)",
                s.emp, s.pes, prof, servico, inicio, escolhido.fim(), valor, origem == null ? 3 : origem, comanda, s.usu);
        db.exec("INSERT INTO ComandaItens (Com_Codigo, Ser_Codigo, Age_Codigo, CIt_Quantidade, CIt_Valor_Unit, CIt_Valor, "
                        + "Pes_Codigo_Comissao, CIt_Comissao, Usu_Cadastro) VALUES (?, ?, ?, 1, ?, ?, ?, ?, ?)",
                comanda, servico, age, valor, valor, prof, Util.money(sv.get("Ser_Comissao")), s.usu);
        return ok("Agendamento realizado com sucesso!", "agecodigo", String.valueOf(age));
    }

    /** The marketing images staff can save or share (Divulgacao, seed-08-divulgacao.sql). */
    static Object buscaImagensDivulgacao(Req r) throws SQLException {
        r.session().requireStaff();
        return r.db.rows("SELECT Div_Imagem AS Imagem, Div_Descricao AS Descricao FROM Divulgacao WHERE Div_Ativo = '1' ORDER BY Div_Ordem");
    }
}
