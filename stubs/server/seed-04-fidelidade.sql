-- Stand-in for the app's backend data: packages, coupons, reward items and points, reviews.

INSERT INTO Pacote (Pac_Codigo, Pes_Codigo_Empresa, Pac_Descricao, Pac_Observacao, Pac_Imagem, Pac_Vlr_Total, Pac_Vlr_Venda,
  Pac_Pag_Online, Pac_Qtd_Max_Parcelas, Pac_Validade_Dias) VALUES
  (1, 1, 'Pacote 4 Escovas', 'Válido por 90 dias após a compra.', '${S3}pacote-escovas.png', 200.00, 170.00, '1', 3, 90),
  (2, 1, 'Dia da Noiva', 'Coloração, escova e manicure.', '${S3}pacote-noiva.png', 235.00, 199.00, '0', 1, 60),
  (3, 2, 'Barba Mensal', 'Quatro barbas no mês.', '', 140.00, 120.00, '1', 2, 30);
INSERT INTO PacoteItens (PTe_Codigo, Pac_Codigo, Ser_Codigo, Pro_Codigo, PTe_Quantidade, PTe_Valor) VALUES
  (1, 1, 2, NULL, 4, 42.50),
  (2, 2, 4, NULL, 1, 130.00), (3, 2, 2, NULL, 1, 40.00), (4, 2, 3, NULL, 1, 29.00),
  (5, 3, 6, NULL, 4, 30.00);
INSERT INTO PacotePessoa (PPa_Codigo, Pac_Codigo, Pes_Codigo, PPa_Dat_Compra, PPa_Dat_Expiracao, PPa_Qtd_Sessao, PPa_Valor_Venda,
  PPa_Pag_Online, PPa_Card_Id, PPa_Id_Transacao, PPa_Parcelado, PPa_Qtd_Parcelas, PPa_Periodicidade, Usu_Cadastro) VALUES
  (1, 1, 20, D(-20, '10:00'), DT(70), 4, 170.00, '0', NULL, NULL, '0', 1, 30, 1);
INSERT INTO PacotePessoaUso (PPa_Codigo, PTe_Codigo, CIt_Codigo, PPd_Data) VALUES (1, 1, NULL, D(-15, '10:00'));

INSERT INTO CupomDesconto (Pes_Codigo_Empresa, CDe_Cupom, CDe_Descricao, CDe_Tipo_Desconto, CDe_Desconto, Ser_Codigo, Pro_Codigo,
  CDe_Dat_Cadastro, CDe_Dat_Fim, CDe_Habilitado, CDe_Qtd_Por_Cliente, Usu_Cadastro) VALUES
  (1, 'BEMVINDA10', 'Boas-vindas: 10% no corte', 'P', 10, 1, NULL, D(-10, '09:00'), DT(30), '1', 1, 1),
  (1, 'ESCOVA5', 'R$ 5 de desconto na escova', 'V', 5, 2, NULL, D(-40, '09:00'), DT(-1), '1', 2, 1),
  (1, 'SHAMPOO15', '15% no shampoo reparador', 'P', 15, NULL, 1, D(-5, '09:00'), DT(20), '0', 1, 1),
  (2, 'BARBA20', '20% na barba', 'P', 20, 6, NULL, D(-3, '09:00'), DT(15), '1', 1, 3);

INSERT INTO PontosItens (Pes_Codigo_Empresa, Ser_Codigo, Pro_Codigo, PIt_Ponto) VALUES
  (1, 2, NULL, 100), (1, 3, NULL, 80), (1, NULL, 1, 150), (2, 6, NULL, 60);
INSERT INTO PessoaPontos (Pes_Codigo, Pes_Codigo_Empresa, PPo_Descricao, PPo_Dat_Geracao, PPo_Dat_Expiracao, PPo_Pontos, Age_Codigo) VALUES
  (20, 1, 'Atendimento: Manicure', D(-10, '11:50'), DT(170), 50, 3),
  (20, 1, 'Atendimento: Coloração', D(-30, '16:40'), DT(150), 150, 4),
  (20, 1, 'Pontos de boas-vindas (expirados)', D(-400, '10:00'), DT(-35), 40, NULL),
  (21, 1, 'Pontos de boas-vindas', D(-60, '10:00'), DT(120), 30, NULL),
  (20, 2, 'Pontos de boas-vindas', D(-20, '10:00'), DT(160), 20, NULL);

INSERT INTO PessoaAvaliacao (Pes_Codigo_Empresa, Usu_Codigo, PAv_Nota, PAv_Comentario, PAv_Data) VALUES
  (1, 5, 5.0, 'Atendimento excelente! A Ju é muito caprichosa.', D(-9, '20:00')),
  (1, 6, 4.0, 'Gostei muito, voltarei.', D(-50, '18:30')),
  (2, 8, 4.5, 'Ótimo corte, ambiente agradável.', D(-7, '12:00'));
