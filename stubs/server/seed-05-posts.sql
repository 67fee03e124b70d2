-- Stand-in for the app's backend data: timeline posts, likes, activity log.

INSERT INTO Postagem (Pos_Codigo, Pes_Codigo_Empresa, Usu_Codigo, Pos_Descricao, Pos_Imagem, Pos_Data) VALUES
  (1, 1, 1, 'Novidade: coloração com 20% de desconto nesta semana!', '${S3}post-coloracao.png', D(-2, '09:30')),
  (2, 1, 5, 'Amei meu novo corte!', '${S3}post-ana.png', D(-1, '19:10')),
  (3, 2, 3, 'Agora abrimos também aos sábados.', '', D(-4, '10:00'));
INSERT INTO PostagemCurtida (Pos_Codigo, Usu_Codigo, PCu_Data) VALUES (1, 5, D(-2, '10:00')), (1, 6, D(-2, '12:00')), (2, 1, D(-1, '20:00'));

INSERT INTO Log (TLo_Codigo, Usu_Codigo, Log_Descricao, Log_Data) VALUES (1, 1, 'Acesso ao sistema', D(-1, '08:55'));
