-- Stand-in for Google Places' data: the places the app's Places stand-in searches (autocomplete) and reads (details).
-- Lug_Tipos holds the legacy Places API type codes, comma-separated (10 beauty salon, 45 hair care, 34 establishment,
-- 7 bakery, 1020 route).
CREATE TABLE Lugar (
  Lug_Id VARCHAR PRIMARY KEY, Lug_Nome VARCHAR, Lug_Endereco VARCHAR, Lug_Telefone VARCHAR, Lug_Latitude DOUBLE,
  Lug_Longitude DOUBLE, Lug_Tipos VARCHAR);
INSERT INTO Lugar VALUES
  ('sp-salao-bela-flor', 'Salão Bela Flor', 'Rua Augusta, 1500 - Consolação, São Paulo - SP', '(11) 3255-1010', -23.5580, -46.6610, '10,34'),
  ('sp-barbearia-do-ze', 'Barbearia do Zé', 'Rua Haddock Lobo, 200 - Cerqueira César, São Paulo - SP', '(11) 3061-2020', -23.5590, -46.6650, '45,34'),
  ('sp-studio-flor-de-lis', 'Studio Flor de Lis', 'Alameda Santos, 800 - Jardim Paulista, São Paulo - SP', '', -23.5655, -46.6520, '10,45,34'),
  ('sp-padaria-bela-paulista', 'Padaria Bela Paulista', 'Rua Peixoto Gomide, 90 - Bela Vista, São Paulo - SP', '(11) 3141-3030', -23.5600, -46.6570, '7,34'),
  ('sp-avenida-paulista', 'Avenida Paulista', 'Av. Paulista - Bela Vista, São Paulo - SP', '', -23.5614, -46.6559, '1020');
