-- Stand-in for the app's backend data: base tables and establishments (loaded in file-name order after schema.sql).
-- ${S3} is replaced by the S3 stand-in URL prefix; D(days,'HH:mm') is a timestamp and DT(days) a date relative to today.

INSERT INTO Pais VALUES (1, 'Brasil');
INSERT INTO Estado VALUES (35, 1, 'São Paulo', 'SP'), (33, 1, 'Rio de Janeiro', 'RJ'), (31, 1, 'Minas Gerais', 'MG'), (41, 1, 'Paraná', 'PR');
INSERT INTO Cidade VALUES (3550308, 35, 'São Paulo'), (3509502, 35, 'Campinas'), (3548500, 35, 'Santos'),
  (3304557, 33, 'Rio de Janeiro'), (3303302, 33, 'Niterói'), (3106200, 31, 'Belo Horizonte'), (4106902, 41, 'Curitiba');

INSERT INTO FormaPagamento VALUES (1, 'Dinheiro', 'D'), (2, 'Cartão de Crédito', 'C'), (3, 'Cartão de Débito', 'B'), (4, 'PIX', 'P');

INSERT INTO Menu VALUES (1, 'Agenda', 1), (2, 'Agendar', 2), (3, 'Meus Agendamentos', 3), (4, 'Clientes', 4), (5, 'Comandas', 5),
  (6, 'Caixa', 6), (7, 'Serviços', 7), (8, 'Profissionais', 8), (9, 'Comissões', 9), (10, 'Cupons', 10), (11, 'Pacotes', 11),
  (12, 'Rewards', 12), (13, 'Timeline', 13), (14, 'Histórico', 14), (15, 'Perfil', 15), (16, 'Salões', 16), (17, 'Indique', 17),
  (18, 'Notícias', 18), (19, 'Solicitações', 19), (20, 'Jornada', 20), (21, 'Divulgação', 21), (22, 'Ajuda', 22);
-- profile 1 = client, 3 = staff (MPe_Gestor '1': managers only)
INSERT INTO MenuPerfil VALUES (1, 2, '0'), (1, 3, '0'), (1, 10, '0'), (1, 11, '0'), (1, 12, '0'), (1, 13, '0'), (1, 14, '0'),
  (1, 15, '0'), (1, 16, '0'), (1, 17, '0'), (1, 18, '0'), (1, 22, '0'),
  (3, 1, '0'), (3, 4, '0'), (3, 5, '0'), (3, 7, '0'), (3, 9, '0'), (3, 13, '0'), (3, 15, '0'), (3, 18, '0'), (3, 21, '0'), (3, 22, '0'),
  (3, 6, '1'), (3, 8, '1'), (3, 19, '1'), (3, 20, '1');

INSERT INTO Parametro VALUES (5, 'Intervalo padrão dos serviços (minutos)'), (40, 'Ocultar celular do cliente para não gestores'),
  (41, 'Senha de desconto (MD5)'), (50, 'Taxa do recebedor no pagamento parcelado (%)'), (84, 'Valor máximo de pagamento online');

-- Establishments
INSERT INTO Pessoa (Pes_Codigo, Pes_Nome, Pes_Apelido, Pes_Tipo) VALUES
  (1, 'Studio Bella Vista Cabeleireiros Ltda', 'Bella Vista', 'J'),
  (2, 'Barbearia Dom Corte Ltda', 'Dom Corte', 'J'),
  (3, 'Espaço Charme Estética Ltda', 'Charme', 'J'),
  (4, 'Salão Estrela do Mar', 'Estrela', 'J');
INSERT INTO PAJ (Pes_Codigo, PAJ_Fantasia, PAJ_Endereco, PAJ_Bairro, Cid_Codigo, PAJ_Telefone, PAJ_Email, PAJ_Facebook, PAJ_Twitter,
  PAJ_Instagram, PAJ_Web, PAJ_Latitude, PAJ_Longitude, PAJ_Acesso_Deficiente, PAJ_Atende_Crianca, PAJ_Estacionamento, PAJ_Wifi,
  PAJ_Apresentacao, PAJ_Imagem, PAJ_Credenciado, Sis_Codigo, PAJ_Abreviatura, PAJ_Mensagem, PAJ_Recebedor, PAJ_Taxa_Recebedor,
  PAJ_Aprovacao_Auto, PAJ_Validacao) VALUES
  (1, 'Studio Bella Vista', 'Av. Paulista, 1000', 'Bela Vista', 3550308, '(11) 3251-1000', 'contato@bellavista.test',
   'studiobellavista', '@bellavista', '@studiobellavista', 'bellavista.test', -23.5646, -46.6527, '1', '1', 'Sim,Pago', '1',
   'Há 15 anos cuidando da sua beleza.__Cortes, coloração, manicure e muito mais.', '${S3}logo-bellavista.png', '1', 1, 'SBV', '',
   're_bellavista', 5, '1', '0'),
  (2, 'Barbearia Dom Corte', 'Rua Augusta, 500', 'Consolação', 3550308, '(11) 3255-0500', 'contato@domcorte.test',
   'domcorte', '', '@domcorte', '', -23.5537, -46.6580, '0', '0', 'Não', '1',
   'Barbearia clássica com atendimento personalizado.', '${S3}logo-domcorte.png', '1', 2, 'BDC', '', 're_domcorte', 8, '0', '1'),
  (3, 'Espaço Charme', 'Rua Barão de Jaguara, 1200', 'Centro', 3509502, '(19) 3232-1200', 'contato@charme.test',
   '', '', '@espacocharme', '', -22.9056, -47.0608, '1', '', 'Sim', '0',
   'Estética e bem-estar no centro de Campinas.', '${S3}logo-charme.png', '1', 1, 'EC', '', '', NULL, '0', '2'),
  (4, 'Salão Estrela do Mar', 'Av. Atlântica, 2000', 'Copacabana', 3304557, '(21) 2548-2000', 'estrela@estrela.test',
   '', '', '', '', -22.9711, -43.1822, '', '', '', '',
   '', '', '0', 1, 'SEM', 'Este salão ainda não faz parte do app. Avisamos o estabelecimento do seu interesse!', '', NULL, '0', '0');

INSERT INTO PessoaHorarioFuncionamento (Pes_Codigo, PHF_Dia, PHF_Hora1, PHF_Hora2, PHF_Hora3, PHF_Hora4) VALUES
  (1, 2, '09:00', '12:00', '13:00', '19:00'), (1, 3, '09:00', '12:00', '13:00', '19:00'), (1, 4, '09:00', '12:00', '13:00', '19:00'),
  (1, 5, '09:00', '12:00', '13:00', '19:00'), (1, 6, '09:00', '12:00', '13:00', '19:00'), (1, 7, '09:00', '14:00', '', ''),
  (2, 3, '10:00', '20:00', '', ''), (2, 4, '10:00', '20:00', '', ''), (2, 5, '10:00', '20:00', '', ''), (2, 6, '10:00', '20:00', '', ''),
  (2, 7, '10:00', '20:00', '', ''),
  (3, 2, '08:00', '18:00', '', ''), (3, 3, '08:00', '18:00', '', ''), (3, 4, '08:00', '18:00', '', ''), (3, 5, '08:00', '18:00', '', ''),
  (3, 6, '08:00', '18:00', '', ''), (3, 7, '08:00', '12:00', '', '');

INSERT INTO PessoaFormaPagamento VALUES (1, 1), (1, 2), (1, 3), (1, 4), (2, 1), (2, 4), (3, 1), (3, 2), (3, 3);

INSERT INTO PessoaImagem (Pes_Codigo, PIm_Tipo, PIm_Imagem) VALUES
  (1, 3, '${S3}bellavista-1.png'), (1, 3, '${S3}bellavista-2.png'), (1, 3, '${S3}bellavista-3.png'),
  (2, 3, '${S3}domcorte-1.png'), (2, 3, '${S3}domcorte-2.png'), (3, 3, '${S3}charme-1.png');

INSERT INTO ParametroPessoa VALUES (1, 5, '15'), (1, 40, '1'), (1, 41, '867c082d725eb23caaad841051c55a61'), (1, 50, '8'), (1, 84, '500.00'),
  (2, 5, '10'), (2, 40, '0'), (2, 41, ''), (2, 50, '10'), (2, 84, ''),
  (3, 5, '15'), (3, 40, '0'), (3, 41, ''), (3, 50, ''), (3, 84, '');
