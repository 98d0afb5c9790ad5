-- Read-only problems database of the app (assets/problems.db).
-- Rebuild: sqlite3 problems.db < problems.sql
-- TR: one problem per row. id = problem id (ProblemDatabase.findById, progress mode);
--     k = section: the pack (Product id) 1..4, 4 being the extension;
--     i = 0-based index inside the section (ProblemDatabase.findByKeyAndIndex(k, i));
--     e = Elo rating of the problem (progress mode: ProgressService.start picks the nearest);
--     d = one LRF record (app/lrf/LrfDecoder): 9x9 board, Black to play, solution tree in which
--         value 1 marks the end of a right line; trailer level = difficulty 1..3.
-- TC: m = 'daily_<level>', a = 0, p = big-endian uint16 TR ids of that daily level's problems,
--     taken from the packs, easy to hard (ProblemDatabase.getRatings('daily_' + level, n) gives
--     pairs (i, id)).
BEGIN TRANSACTION;
CREATE TABLE TR (id INTEGER PRIMARY KEY, k INTEGER, i INTEGER, e INTEGER, d BLOB);
CREATE TABLE TC (m TEXT, a INTEGER, p BLOB);
INSERT INTO TR VALUES(1,4,0,800,X'48002CE73BEA801000095988172B3010'); -- kill: straight three in the corner; right (1,0)
INSERT INTO TR VALUES(2,4,1,850,X'48144753E9F1C0081C22ACE40B959808'); -- kill: bent three in the corner; right (8,0)
INSERT INTO TR VALUES(3,4,2,900,X'48B4997ACBD5EA8011F92965AD205C902E719808'); -- kill: pyramid four (two right finishes); right (1,8)
INSERT INTO TR VALUES(4,4,3,1150,X'48C4A0AABEF59600245282C9D205CE3302'); -- kill: bulky five; right (7,8)
INSERT INTO TR VALUES(5,4,4,1200,X'4800608751FD7BF001000955AF9205E2CCC080'); -- live: make the second eye on the edge; right (0,3)
INSERT INTO TR VALUES(6,4,5,1250,X'48187D5557FE8640081C6AA7BD102F3B6604'); -- kill: five on the second line, placement; right (8,1)
INSERT INTO TR VALUES(7,4,6,1500,X'4848950CAFFEAAA0043648535040BC966060'); -- kill: five on the second line, reduce from the side; right (0,4)
INSERT INTO TR VALUES(8,4,7,1550,X'4880A07EFAFCAB6C008ACA0AB2C902E3566060'); -- live: second-line group against two first-line stones; right (8,6)
INSERT INTO TR VALUES(9,4,8,1600,X'48003E72E7DF550010002D5CD102E6D98180'); -- kill: bulky five with a Black stone inside; right (0,1)
INSERT INTO TR VALUES(10,1,0,700,X'48104751D7F1CF8010284555C102EE998080'); -- kill: pyramid four with an extra first-line stone; right (7,0)
INSERT INTO TR VALUES(11,1,1,780,X'48B4996ECBD5EA8011F92964C102E7198080'); -- kill: bulky five with a corner stone; right (1,8)
INSERT INTO TR VALUES(12,1,2,860,X'48C0A0FDDB9F3A7000910A0BFB4817BECC04'); -- live: take the 1-1 point and capture; right (8,8)
INSERT INTO TR VALUES(13,1,3,950,X'48007243AA3FEBCFF00200172C67640BD6198080'); -- live: connect under and capture the intruder; right (0,4)
INSERT INTO TR VALUES(14,2,0,1050,X'48187D5557FE8C40081C6AB3BD102E796604'); -- kill: five on the second line with a first-line stone; right (8,4)
INSERT INTO TR VALUES(15,2,1,1120,X'486C9783957D79F801121254296205DA4CC080'); -- live: widen the eye space on the edge; right (0,4)
INSERT INTO TR VALUES(16,2,2,1200,X'4860A15555FFF200044650519440BBC66040'); -- kill: connect the placed stone; right (8,3)
INSERT INTO TR VALUES(17,2,3,1300,X'480040B2FAB2E6FC008001AB33C102E7966040'); -- live: two first-line stones, block from inside; right (4,1)
INSERT INTO TR VALUES(18,3,0,1400,X'480835515CEB9CE004061152A40817093303'); -- kill: connect the two Black stones inside; right (5,0)
INSERT INTO TR VALUES(19,3,1,1550,X'48B49AE7CEBE1E7E008FC98B13B102ED866060'); -- live: against first- and second-line White stones; right (3,8)
INSERT INTO TR VALUES(20,3,2,1700,X'48E0A1545D6B5F6004845058CD88179C3303'); -- kill: hane stone on the first line, placement; right (5,8)
INSERT INTO TR VALUES(21,3,3,1850,X'4800501B3A9FDEF001000755E76205CEECC0C0'); -- live: a White stone inside the corner; right (1,2)
INSERT INTO TC VALUES('daily_1',0,X'000A000B000C000D');
INSERT INTO TC VALUES('daily_2',0,X'000E000F00100011');
INSERT INTO TC VALUES('daily_3',0,X'0012001300140015');
COMMIT;
