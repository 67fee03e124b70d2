-- Stand-in for the app's backend data: appointments, comandas with their items, cash movements.

INSERT INTO Comanda (Com_Codigo, Pes_Codigo_Empresa, Pes_Codigo_Cliente, Com_Nome_Cliente, Com_Dat_Cadastro, Com_Obs, Com_Cod_Externo,
  Com_Status, FPa_Codigo, Com_Dat_Fechamento, Usu_Cadastro) VALUES
  (1, 1, 20, 'Ana Souza', D(1, '10:00'), '', '', 'A', NULL, NULL, 1),
  (2, 1, 21, 'Pedro Santos', D(2, '14:00'), '', '', 'A', NULL, NULL, 1),
  (3, 1, 20, 'Ana Souza', D(-10, '11:00'), '', '12', 'F', 2, D(-10, '11:50'), 1),
  (4, 1, 20, 'Ana Souza', D(-30, '15:00'), 'Retoque em 30 dias', '7', 'F', 4, D(-30, '16:40'), 1),
  (5, 1, 22, 'Carla Dias', D(0, '16:00'), '', '21', 'A', NULL, NULL, 1),
  (6, 1, NULL, '', D(0, '18:00'), 'Cliente sem cadastro', '', 'A', NULL, NULL, 1),
  (7, 2, 23, 'Lucas Martins', D(1, '11:00'), '', '', 'A', NULL, NULL, 3),
  (8, 2, 20, 'Ana Souza', D(3, '17:00'), '', '', 'A', NULL, NULL, 3),
  (9, 3, 24, 'Fernanda Ribeiro', D(2, '09:00'), '', '', 'A', NULL, NULL, 4),
  (10, 1, 20, 'Ana Souza', D(-5, '10:00'), '', '', 'A', NULL, NULL, 5);

INSERT INTO Agendamento (Age_Codigo, Pes_Codigo_Empresa, Pes_Codigo_Cliente, Age_Nome_Cliente, Pes_Codigo_Profissional, Ser_Codigo,
  Age_Dat_Inicio, Age_Dat_Fim, Age_Valor, Age_Observacao, Age_Origem, Age_Confirmado, Age_Preferencia, Age_Status, Age_Motivo,
  Age_Dat_Cancelamento, Com_Codigo, Usu_Cadastro) VALUES
  (1, 1, 20, '', 11, 1, D(1, '10:00'), D(1, '10:45'), 80.00, 'Quer franja.', 3, '1', '1', 1, NULL, NULL, 1, 5),
  (2, 1, 21, '', 10, 2, D(2, '14:00'), D(2, '14:30'), 50.00, '', 2, '0', '0', 1, NULL, NULL, 2, 1),
  (3, 1, 20, '', 12, 3, D(-10, '11:00'), D(-10, '11:45'), 35.00, '', 1, '1', '0', 2, NULL, NULL, 3, 5),
  (4, 1, 20, '', 11, 4, D(-30, '15:00'), D(-30, '16:30'), 150.00, '', 4, '1', '1', 2, NULL, NULL, 4, 1),
  (5, 1, 22, '', 11, 1, D(0, '16:00'), D(0, '16:45'), 80.00, '', 2, '0', '0', 1, NULL, NULL, 5, 1),
  (6, 1, NULL, '', 10, 2, D(0, '18:00'), D(0, '18:30'), 50.00, '', 2, '0', '0', 1, NULL, NULL, 6, 1),
  (7, 1, 20, '', 11, 2, D(-5, '10:00'), D(-5, '10:30'), 50.00, '', 3, '0', '0', 4, 'Imprevisto no trabalho', D(-6, '19:00'), 10, 5),
  (8, 2, 23, '', 14, 5, D(1, '11:00'), D(1, '11:30'), 45.00, '', 3, '0', '0', 1, NULL, NULL, 7, 8),
  (9, 2, 20, '', 13, 6, D(3, '17:00'), D(3, '17:30'), 35.00, '', 3, '1', '0', 1, NULL, NULL, 8, 7),
  (10, 3, 24, '', 15, 8, D(2, '09:00'), D(2, '10:00'), 90.00, '', 1, '0', '0', 1, NULL, NULL, 9, 9);

INSERT INTO ComandaItens (CIt_Codigo, Com_Codigo, Pro_Codigo, Ser_Codigo, Age_Codigo, CIt_Quantidade, CIt_Valor_Unit, CIt_Valor,
  CIt_Venda, CIt_Cortesia, Pes_Codigo_Comissao, CIt_Comissao, CIt_Pag_Online, CIt_Dat_Cadastro, Usu_Cadastro, CIt_Ativo, CIt_Motivo) VALUES
  (1, 1, NULL, 1, 1, 1, 80.00, 80.00, '1', '0', 11, 40, '0', D(1, '10:00'), 5, '1', NULL),
  (2, 2, NULL, 2, 2, 1, 50.00, 50.00, '1', '0', 10, 30, '0', D(2, '14:00'), 1, '1', NULL),
  (3, 3, NULL, 3, 3, 1, 35.00, 35.00, '1', '0', 12, 50, '0', D(-10, '11:00'), 5, '1', NULL),
  (4, 3, 1, NULL, NULL, 1, 45.90, 45.90, '1', '0', 12, 10, '0', D(-10, '11:40'), 1, '1', NULL),
  (5, 4, NULL, 4, 4, 1, 150.00, 150.00, '1', '0', 11, 35, '0', D(-30, '15:00'), 1, '1', NULL),
  (6, 5, NULL, 1, 5, 1, 80.00, 80.00, '1', '0', 11, 40, '0', D(0, '16:00'), 1, '1', NULL),
  (7, 5, 1, NULL, NULL, 1, 45.90, 45.90, '1', '0', 11, 10, '0', D(0, '16:05'), 1, '1', NULL),
  (8, 6, NULL, 2, 6, 1, 50.00, 50.00, '1', '0', 10, 30, '0', D(0, '18:00'), 1, '1', NULL),
  (9, 7, NULL, 5, 8, 1, 45.00, 45.00, '1', '0', 14, 40, '0', D(1, '11:00'), 8, '1', NULL),
  (10, 8, NULL, 6, 9, 1, 35.00, 35.00, '1', '0', 13, 40, '1', D(3, '17:00'), 7, '1', NULL),
  (11, 9, NULL, 8, 10, 1, 90.00, 90.00, '1', '0', 15, 30, '0', D(2, '09:00'), 9, '1', NULL),
  (12, 10, NULL, 2, 7, 1, 50.00, 50.00, '1', '0', 11, 30, '0', D(-5, '10:00'), 5, '0', 'Agendamento cancelado');

INSERT INTO CaixaMovimentacao (Pes_Codigo_Empresa, FCM_Descricao, FCM_Valor, FPa_Codigo, FCM_Entrada, FCM_Data, Usu_Cadastro, Com_Codigo) VALUES
  (1, 'Comanda 3 - Ana Souza', 80.90, 2, '1', D(-10, '11:50'), 1, 3),
  (1, 'Comanda 4 - Ana Souza', 150.00, 4, '1', D(-30, '16:40'), 1, 4),
  (1, 'Compra de material de limpeza', 120.00, 1, '0', D(-2, '09:00'), 1, NULL),
  (2, 'Troco inicial', 100.00, 1, '1', D(0, '10:00'), 3, NULL);
