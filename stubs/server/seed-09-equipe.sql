-- Stand-in for the app's backend data: professionals' work shifts (Jornada) and customers' join requests (Solicitações).
-- PJo_Dia 1 = Sunday ... 7 = Saturday; an empty second period means a single one that day.
CREATE TABLE ProfissionalJornada (
  PJo_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo INT, Pes_Codigo_Empresa INT, PJo_Dia INT,
  PJo_Hora_Ini1 VARCHAR, PJo_Hora_Fim1 VARCHAR, PJo_Hora_Ini2 VARCHAR, PJo_Hora_Fim2 VARCHAR);

INSERT INTO ProfissionalJornada (Pes_Codigo, Pes_Codigo_Empresa, PJo_Dia, PJo_Hora_Ini1, PJo_Hora_Fim1, PJo_Hora_Ini2, PJo_Hora_Fim2) VALUES
  (10, 1, 3, '09:00', '12:00', '13:00', '18:00'), (10, 1, 5, '09:00', '12:00', '13:00', '18:00'), (10, 1, 7, '08:00', '14:00', '', ''),
  (11, 1, 2, '10:00', '14:00', '15:00', '19:00'), (11, 1, 4, '10:00', '14:00', '15:00', '19:00'),
  (12, 1, 6, '09:00', '13:00', '14:00', '18:00'),
  (13, 2, 3, '09:00', '12:00', '13:00', '20:00'), (14, 2, 7, '09:00', '17:00', '', '');

INSERT INTO Solicitacao (Pes_Codigo_Empresa, Sol_Nome, Sol_Email, Sol_Celular, Sol_DDI, Sol_SO, Sol_Aprovado, Sol_Data) VALUES
  (1, 'Carla Dias', 'carla@cliente.test', '(11) 93333-2222', '55', 'Android', '1', D(-20, '10:15')),
  (1, 'Marcos Teles', 'marcos@cliente.test', '(11) 95555-4141', '55', 'Android', '0', D(-6, '18:40')),
  (1, 'Lívia Castro', 'livia@cliente.test', '(11) 96666-4242', '55', 'Android', NULL, D(-1, '09:05'));
