// Stand-in for the app's backend: the one table of Service.php metodos and API_APP endpoints -> handler methods.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Routes {
    private Routes() {}

    /** A handler returns the rows of its answer array, or a whole JSON object (a Map) to send as it is. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** metodo/endpoint -> the top-level key the app reads and the handler. */
    static final class Route {
        private final String key;
        private final Handler handler;

        Route(String key, Handler handler) {
            this.key = key;
            this.handler = handler;
        }

        String key() { return key; }

        Handler handler() { return handler; }
    }

    static final Map<String, Route> SERVICE = new LinkedHashMap<>();
    static final Map<String, Route> API = new LinkedHashMap<>();

    private static void service(String metodo, String key, Handler h) { SERVICE.put(metodo, new Route(key, h)); }

    private static void api(String endpoint, Handler h) { API.put(endpoint, new Route("result", h)); }

    static {
        // auth / account
        service("autenticacaoID", "autenticacao", ContaHandlers::autenticacaoID);
        service("buscaMenu", "menu", ContaHandlers::buscaMenu);
        service("loginEmailEmpresa_v2", "result", r -> ContaHandlers.login(r, false));
        service("loginFacebookEmpresa_v2", "result", r -> ContaHandlers.login(r, true));
        service("loginEmailEmpresa", "result", r -> ContaHandlers.login(r, false));
        service("loginFacebookEmpresa", "result", r -> ContaHandlers.login(r, true));
        service("atualizaUsuarioConectado", "result", ContaHandlers::atualizaUsuarioConectado);
        service("buscaEsqueceuSenha_v2", "buscaEsqueceuSenha_v2", ContaHandlers::buscaEsqueceuSenha);
        service("buscaEsqueceuSenhaLogin_v2", "buscaEsqueceuSenhaLogin_v2", ContaHandlers::buscaEsqueceuSenhaLogin);
        service("inserePessoaCadastro", "result", ContaHandlers::inserePessoaCadastro);
        service("insereSolicitacaoNovoCadastro", "result", ContaHandlers::insereSolicitacaoNovoCadastro);
        service("insereSolicitacaoNovoCadastroIndicacao", "result", ContaHandlers::insereSolicitacaoNovoCadastroIndicacao);
        service("buscaPerfil", "perfil", ContaHandlers::buscaPerfil);
        service("alteraPerfil", "alteraPerfil", ContaHandlers::alteraPerfil);
        service("alteraSenha", "alteraSenha", ContaHandlers::alteraSenha);
        service("desativaUsuario", "result", ContaHandlers::desativaUsuario);
        service("atualizaUsuarioFacebook", "result", ContaHandlers::atualizaUsuarioFacebook);
        service("alteraCliente", "alteraCliente", ContaHandlers::alteraCliente);
        service("insereLog", "result", ContaHandlers::insereLog);
        service("buscaEstabelecimentosLogin_v2", "result", LoginHandlers::buscaEstabelecimentosLogin);

        // salons / discovery
        service("buscaClientesRaio", "result", SalaoHandlers::buscaClientesRaio);
        service("buscaClientesFiltro", "result", SalaoHandlers::buscaClientesFiltro);
        service("buscaEstados_v2", "result", SalaoHandlers::buscaEstados);
        service("buscaCidades_v2", "result", SalaoHandlers::buscaCidades);
        service("buscaApresentacao", "result", SalaoHandlers::buscaApresentacao);
        service("buscaPessoaImagem", "result", SalaoHandlers::buscaPessoaImagem);
        service("buscaPessoaAvaliacao", "result", SalaoHandlers::buscaPessoaAvaliacao);
        service("inserePessoaAvaliacao", "result", SalaoHandlers::inserePessoaAvaliacao);
        service("alteraPessoaAvaliacao", "result", SalaoHandlers::alteraPessoaAvaliacao);
        service("removePessoaAvaliacao", "result", SalaoHandlers::removePessoaAvaliacao);
        service("insereIndicacao", "result", SalaoHandlers::insereIndicacao);

        // staff: clients, agenda, services, professionals, products, comanda, cash, reports
        service("buscaClientes_v3", "result", EquipeHandlers::buscaClientes);
        service("insereCliente", "insereCliente", EquipeHandlers::insereCliente);
        service("buscaHorariosUsuarioAberto", "horario", EquipeHandlers::buscaHorariosUsuarioAberto);
        service("buscaAgendamento", "result", EquipeHandlers::buscaAgendamento);
        service("atualizaHorario", "result", EquipeHandlers::atualizaHorario);
        service("cancelaHorario", "cancelaHorario", EquipeHandlers::cancelaHorario);
        service("agendaHorarioEncaixe", "result", EquipeHandlers::agendaHorarioEncaixe);
        service("buscaServicos", "servicos", EquipeHandlers::buscaServicos);
        service("alteraServico", "alteraServico", EquipeHandlers::alteraServico);
        service("removeServico", "removeServico", EquipeHandlers::removeServico);
        service("buscaProfissionais", "profissionais", EquipeHandlers::buscaProfissionais);
        service("buscaProdutos", "buscaProdutos", EquipeHandlers::buscaProdutos);
        service("insereComandaItens", "result", EquipeHandlers::insereComandaItens);
        service("removeComandaItens", "result", EquipeHandlers::removeComandaItens);
        service("removeFinanceiroCaixaMovimentacao", "result", EquipeHandlers::removeFinanceiroCaixaMovimentacao);
        service("relatorioCliente", "result", EquipeHandlers::relatorioCliente);

        // staff: agenda of a day, comandas, client record
        service("buscaAgendaProfissional", "result", AgendaComandaHandlers::buscaAgendaProfissional);
        service("buscaComandas", "result", AgendaComandaHandlers::buscaComandas);
        service("buscaComandaItens", "result", AgendaComandaHandlers::buscaComandaItens);
        service("buscaComandaComissoes", "result", AgendaComandaHandlers::buscaComandaComissoes);
        service("buscaFormasPagamento", "result", AgendaComandaHandlers::buscaFormasPagamento);
        service("fechaComanda", "result", AgendaComandaHandlers::fechaComanda);
        service("buscaProntuario", "result", AgendaComandaHandlers::buscaProntuario);
        service("buscaAssociacaoServicoProfissional", "result", AgendaComandaHandlers::buscaAssociacaoServicoProfissional);
        service("buscaComissoes", "result", ComissaoCaixaHandlers::buscaComissoes);
        service("buscaVales", "result", ComissaoCaixaHandlers::buscaVales);
        service("buscaComissoesComanda", "result", ComissaoCaixaHandlers::buscaComissoesComanda);
        service("buscaFinanceiroCaixaMovimentacao", "result", ComissaoCaixaHandlers::buscaFinanceiroCaixaMovimentacao);
        service("alteraDadosCliente", "alteraDadosCliente", GestaoHandlers::alteraDadosCliente);
        service("removeCliente", "removeCliente", GestaoHandlers::removeCliente);
        service("buscaJornada", "result", GestaoHandlers::buscaJornada);
        service("buscaSolicitacoes", "result", GestaoHandlers::buscaSolicitacoes);

        // packages / coupons / rewards
        service("buscaPacoteItens", "result", FidelidadeHandlers::buscaPacoteItens);
        service("inserePacotePessoa", "result", FidelidadeHandlers::inserePacotePessoa);
        service("buscaCupomDesconto", "result", FidelidadeHandlers::buscaCupomDesconto);
        service("buscaListaPontosItens", "buscaListaPontosItens", FidelidadeHandlers::buscaListaPontosItens);
        service("buscaListaPontosResgate", "result", FidelidadeHandlers::buscaListaPontosResgate);
        service("buscaPacotes", "result", PacotesRewardsHandlers::buscaPacotes);
        service("buscaPacotesPessoa", "result", PacotesRewardsHandlers::buscaPacotesPessoa);
        service("buscaPacotePessoaUso", "result", PacotesRewardsHandlers::buscaPacotePessoaUso);
        service("buscaListaPontos", "buscaListaPontos", PacotesRewardsHandlers::buscaListaPontos);
        service("buscaTotalPontos", "result", PacotesRewardsHandlers::buscaTotalPontos);

        // client area: booking, marketing images
        service("buscaProfissionaisServico", "profissionais", ClienteHandlers::buscaProfissionaisServico);
        service("buscaHorariosDisponiveis", "horarios", ClienteHandlers::buscaHorariosDisponiveis);
        service("agendaHorario", "result", ClienteHandlers::agendaHorario);
        service("buscaImagensDivulgacao", "result", ClienteHandlers::buscaImagensDivulgacao);

        // posts
        service("removePostagem", "result", PostHandlers::removePostagem);
        service("inserePostagemCurtida", "result", PostHandlers::inserePostagemCurtida);
        service("buscaPostagemCurtida", "result", PostHandlers::buscaPostagemCurtida);
        service("buscaPostagens", "result", TimelineHandlers::buscaPostagens);
        service("inserePostagem", "result", TimelineHandlers::inserePostagem);
        service("alteraPostagem", "result", TimelineHandlers::alteraPostagem);
        service("buscaNoticias", "result", TimelineHandlers::buscaNoticias);
        service("buscaParcerias", "result", TimelineHandlers::buscaParcerias);

        // API_APP (/api/<endpoint>, api_key checked by the server)
        api("BuscaParametroPessoav2", ApiHandlers::buscaParametroPessoa);
        api("buscaValidacaoUsuario", ApiHandlers::buscaValidacaoUsuario);
        api("buscaClienteCelularEmail", ApiHandlers::buscaClienteCelularEmail);
        api("enviaEmailSMS", ApiHandlers::enviaEmailSMS);
    }

    /** Runs a route in one transaction and builds the JSON object the app reads. */
    static Object answer(Db db, Route route, Req r) {
        try {
            Object out = db.tx(() -> route.handler().handle(r));
            if (out instanceof Map<?, ?>) return out;
            return Map.of(route.key(), out == null ? List.of() : out);
        } catch (Util.Fail f) {
            Map<String, String> row = Util.row("erro", "1", "resultado", f.getMessage());
            row.putAll(f.extras);
            return Map.of(route.key(), List.of(row));
        } catch (Exception e) {
            e.printStackTrace();
            return Map.of(route.key(), List.of(Util.row("erro", "1", "resultado", "Erro interno no servidor: " + e)));
        }
    }
}
