-- Sample rows of the content server stand-in (database 44), over the app's assets/schema.sql.
-- Two or more of each kind, in Polish and German. Events lie ahead of the day the server starts.

INSERT INTO category (id, parent_id, type) VALUES
    (1, NULL, 'PLACE'), (2, 1, 'PLACE'), (3, NULL, 'PLACE'),
    (4, NULL, 'TRIP'), (5, NULL, 'TRIP'), (6, NULL, 'EVENT'), (7, NULL, 'ARTICLE');
INSERT INTO category_translation (category_id, lang, name) VALUES
    (1, 'pl', 'Przyroda'), (1, 'de', 'Natur'),
    (2, 'pl', 'Rezerwaty'), (2, 'de', 'Naturschutzgebiete'),
    (3, 'pl', 'Zabytki'), (3, 'de', 'Denkmäler'),
    (4, 'pl', 'Trasy rowerowe'), (4, 'de', 'Radwege'),
    (5, 'pl', 'Trasy piesze'), (5, 'de', 'Wanderwege'),
    (6, 'pl', 'Wydarzenia'), (6, 'de', 'Veranstaltungen'),
    (7, 'pl', 'O regionie'), (7, 'de', 'Über die Region');

INSERT INTO item (id, type, category_id, address, phone, www, email, latitude, longitude, photo_id, has_photo, weight, recommended, date_add, date_modify) VALUES
    (101, 'PLACE', 2, 'Ruszów', '', '', '', 51.4055, 15.1782, 501, 1, 3, 1, '2024-01-10 10:00:00', '2024-03-01 10:00:00'),
    (102, 'PLACE', 3, 'Przewóz, ul. Zamkowa 1', '+48 68 000 00 00', 'http://company.example/wieza', 'info@company.example', 51.4810, 14.9551, 503, 1, 2, 0, '2024-01-10 10:00:00', '2024-03-02 10:00:00'),
    (103, 'PLACE', 1, 'Ruszów', '', '', '', 51.4168, 15.1925, 504, 1, 1, 0, '2024-01-11 10:00:00', '2024-03-03 10:00:00'),
    (201, 'TRIP', 5, '', '', '', '', 51.4012, 15.1701, 505, 1, 2, 1, '2024-01-12 10:00:00', '2024-05-10 12:00:00'),
    (202, 'TRIP', 4, '', '', '', '', 51.4795, 14.9512, 506, 1, 1, 0, '2024-01-12 10:00:00', '2024-04-20 09:30:00'),
    (301, 'EVENT', 6, 'Ruszów', '', '', '', 51.4050, 15.1760, 507, 1, 0, 0, '2024-02-01 10:00:00', '2024-04-01 10:00:00'),
    (302, 'EVENT', 6, 'Przewóz', '', '', '', 51.4805, 14.9540, 508, 1, 0, 0, '2024-02-02 10:00:00', '2024-04-02 10:00:00'),
    (401, 'ARTICLE', 7, '', '', '', '', NULL, NULL, 509, 1, 0, 0, '2024-02-10 10:00:00', '2024-04-05 10:00:00'),
    (402, 'ARTICLE', 7, '', '', '', '', NULL, NULL, 510, 1, 0, 0, '2024-02-11 10:00:00', '2024-04-06 10:00:00');
INSERT INTO item_translation (item_id, lang, name, description) VALUES
    (101, 'pl', 'Torfowisko pod Ruszowem', '<p>Torfowisko z kładką wśród sosen.</p>'),
    (101, 'de', 'Torfmoor bei Ruszów', '<p>Ein Moor mit Holzsteg zwischen Kiefern.</p>'),
    (102, 'pl', 'Wieża widokowa w Przewozie', '<p>Widok na dolinę Nysy.</p>'),
    (102, 'de', 'Aussichtsturm in Przewóz', '<p>Blick über das Neißetal.</p>'),
    (103, 'pl', 'Leśne jezioro', '<p>Ciche jezioro w borze.</p>'),
    (103, 'de', 'Waldsee', '<p>Ein stiller See in der Heide.</p>'),
    (201, 'pl', 'Pętla wokół Ruszowa', '<p>Piesza pętla przez bór i torfowisko.</p>'),
    (201, 'de', 'Rundweg um Ruszów', '<p>Ein Rundweg durch Heide und Moor.</p>'),
    (202, 'pl', 'Nad Nysą z Przewozu', '<p>Rowerem wzdłuż Nysy Łużyckiej.</p>'),
    (202, 'de', 'An der Neiße ab Przewóz', '<p>Mit dem Rad entlang der Lausitzer Neiße.</p>'),
    (301, 'pl', 'Festyn leśny', '<p>Zabawy i warsztaty w lesie.</p>'),
    (301, 'de', 'Waldfest', '<p>Spiele und Werkstätten im Wald.</p>'),
    (302, 'pl', 'Noc nietoperzy', '<p>Nocny spacer z przewodnikiem.</p>'),
    (302, 'de', 'Nacht der Fledermäuse', '<p>Nachtwanderung mit Führung.</p>'),
    (401, 'pl', 'Historia Łużyc', '<p>Krótko o dziejach regionu.</p>'),
    (401, 'de', 'Geschichte der Lausitz', '<p>Kurz zur Geschichte der Region.</p>'),
    (402, 'pl', 'Bory Dolnośląskie', '<p>Największy zwarty kompleks leśny w Polsce.</p>'),
    (402, 'de', 'Niederschlesische Heide', '<p>Das größte geschlossene Waldgebiet Polens.</p>');
INSERT INTO item_category (item_id, category_id) VALUES
    (101, 2), (101, 1), (102, 3), (103, 1), (201, 5), (202, 4), (301, 6), (302, 6), (401, 7), (402, 7);
INSERT INTO item_connection (item_id, connected_item_id) VALUES
    (201, 101), (201, 103), (202, 102), (301, 101), (302, 102);

INSERT INTO event (item_id, date_start, date_end) VALUES
    (301, strftime('%Y-%m-%d 10:00:00', 'now', '+20 days'), strftime('%Y-%m-%d 18:00:00', 'now', '+20 days')),
    (302, strftime('%Y-%m-%d 21:00:00', 'now', '+45 days'), strftime('%Y-%m-%d 23:30:00', 'now', '+45 days'));
INSERT INTO trip (item_id, distance, duration, difficulty) VALUES
    (201, 9.8, 150, 1), (202, 12.4, 60, 2);
-- Param 1 of a trip: its colour (1 red, 2 blue in RouterSettings.defaultColorParamsJson).
INSERT INTO item_param (id, item_id, param_id, value) VALUES
    (1, 201, 1, 1), (2, 202, 1, 2);

INSERT INTO multimedia (id, item_id, type, author, title, ordinary) VALUES
    (501, 101, 'IMAGE', 'A. Nowak', '', 0), (502, 101, 'IMAGE', 'A. Nowak', '', 1),
    (503, 102, 'IMAGE', 'B. Kowalska', '', 0), (504, 103, 'IMAGE', 'B. Kowalska', '', 0),
    (505, 201, 'IMAGE', 'A. Nowak', '', 0), (511, 201, 'IMAGE', 'A. Nowak', '', 1),
    (506, 202, 'IMAGE', 'C. Wiśniewski', '', 0), (507, 301, 'IMAGE', '', '', 0),
    (508, 302, 'IMAGE', '', '', 0), (509, 401, 'IMAGE', '', '', 0), (510, 402, 'IMAGE', '', '', 0),
    (520, 101, 'SOUND', '', 'Odgłosy torfowiska', 0), (521, 102, 'SOUND', '', 'O wieży', 0);
INSERT INTO multimedia_translation (multimedia_id, lang, title) VALUES
    (520, 'pl', 'Odgłosy torfowiska'), (520, 'de', 'Klänge des Moores'),
    (521, 'pl', 'O wieży'), (521, 'de', 'Über den Turm');

INSERT INTO page (id, slug, lang, name, content, images) VALUES
    (1, 'app-info', 'pl', 'O aplikacji', '<p>Przewodnik po Łużycach i Borach Dolnośląskich.</p>', '501,503'),
    (2, 'app-info', 'de', 'Über die App', '<p>Ein Führer durch die Lausitz und die Niederschlesische Heide.</p>', '501,503');
