-- Local diamond rates (per carat), read by DiamondDataBaseHelper when the database is created.
-- A row prices one colour and clarity for a shape, cut and price slab, for stones whose average
-- weight per piece lies in [from_cts, to_cts). Ids: colour 1 EF, 2 GH, 3 IJ; clarity 1 VVS,
-- 2 VS, 3 SI; shape 1 (round); cut 1; slab 1. IJ is not offered in VVS.
CREATE TABLE diamond_rate (color_id TEXT NOT NULL, clarity_id TEXT NOT NULL, clarity_name TEXT NOT NULL, shape_id TEXT NOT NULL, cut_id TEXT NOT NULL, slab_id TEXT NOT NULL, from_cts REAL NOT NULL, to_cts REAL NOT NULL, rate REAL NOT NULL);
INSERT INTO diamond_rate VALUES ('1', '1', 'VVS', '1', '1', '1', 0.0, 0.1, 65000);
INSERT INTO diamond_rate VALUES ('1', '2', 'VS', '1', '1', '1', 0.0, 0.1, 58000);
INSERT INTO diamond_rate VALUES ('1', '3', 'SI', '1', '1', '1', 0.0, 0.1, 50000);
INSERT INTO diamond_rate VALUES ('2', '1', 'VVS', '1', '1', '1', 0.0, 0.1, 58000);
INSERT INTO diamond_rate VALUES ('2', '2', 'VS', '1', '1', '1', 0.0, 0.1, 52000);
INSERT INTO diamond_rate VALUES ('2', '3', 'SI', '1', '1', '1', 0.0, 0.1, 45000);
INSERT INTO diamond_rate VALUES ('3', '2', 'VS', '1', '1', '1', 0.0, 0.1, 46000);
INSERT INTO diamond_rate VALUES ('3', '3', 'SI', '1', '1', '1', 0.0, 0.1, 40000);
INSERT INTO diamond_rate VALUES ('1', '1', 'VVS', '1', '1', '1', 0.1, 100.0, 85000);
INSERT INTO diamond_rate VALUES ('1', '2', 'VS', '1', '1', '1', 0.1, 100.0, 76000);
INSERT INTO diamond_rate VALUES ('1', '3', 'SI', '1', '1', '1', 0.1, 100.0, 66000);
INSERT INTO diamond_rate VALUES ('2', '1', 'VVS', '1', '1', '1', 0.1, 100.0, 76000);
INSERT INTO diamond_rate VALUES ('2', '2', 'VS', '1', '1', '1', 0.1, 100.0, 68000);
INSERT INTO diamond_rate VALUES ('2', '3', 'SI', '1', '1', '1', 0.1, 100.0, 59000);
INSERT INTO diamond_rate VALUES ('3', '2', 'VS', '1', '1', '1', 0.1, 100.0, 60000);
INSERT INTO diamond_rate VALUES ('3', '3', 'SI', '1', '1', '1', 0.1, 100.0, 52000);
