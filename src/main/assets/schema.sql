-- The content database (one per configuration, DatabaseSettings: id 44).
-- Ids are INTEGER; dates are TEXT "yyyy-MM-dd HH:mm:ss"; types are the enum names
-- (PLACE, TRIP, EVENT, ARTICLE; IMAGE, SOUND, PANORAMA); flags are 0 or 1.
-- Translated text lives in <table>_translation rows, lang "pl" or "de".
-- Plain statements, each ending with ";" at the end of a line.

CREATE TABLE category (
    id INTEGER PRIMARY KEY,
    parent_id INTEGER REFERENCES category (id),
    type TEXT NOT NULL
);

CREATE TABLE category_translation (
    category_id INTEGER NOT NULL REFERENCES category (id),
    lang TEXT NOT NULL,
    name TEXT NOT NULL,
    PRIMARY KEY (category_id, lang)
);

-- category_id: the item's main category. phone: numbers separated by ",".
CREATE TABLE item (
    id INTEGER PRIMARY KEY,
    type TEXT NOT NULL,
    category_id INTEGER REFERENCES category (id),
    address TEXT NOT NULL DEFAULT '',
    phone TEXT NOT NULL DEFAULT '',
    www TEXT NOT NULL DEFAULT '',
    email TEXT NOT NULL DEFAULT '',
    latitude REAL,
    longitude REAL,
    photo_id INTEGER,
    has_photo INTEGER NOT NULL DEFAULT 0,
    weight INTEGER NOT NULL DEFAULT 0,
    recommended INTEGER NOT NULL DEFAULT 0,
    date_add TEXT,
    date_modify TEXT
);

CREATE TABLE item_translation (
    item_id INTEGER NOT NULL REFERENCES item (id),
    lang TEXT NOT NULL,
    name TEXT NOT NULL,
    description TEXT NOT NULL DEFAULT '',
    PRIMARY KEY (item_id, lang)
);

-- Every category an item belongs to, its main category included.
CREATE TABLE item_category (
    item_id INTEGER NOT NULL REFERENCES item (id),
    category_id INTEGER NOT NULL REFERENCES category (id),
    PRIMARY KEY (item_id, category_id)
);

-- Items shown with another item: the places on a trip, the place of an event.
CREATE TABLE item_connection (
    item_id INTEGER NOT NULL REFERENCES item (id),
    connected_item_id INTEGER NOT NULL REFERENCES item (id),
    PRIMARY KEY (item_id, connected_item_id)
);

CREATE TABLE event (
    item_id INTEGER PRIMARY KEY REFERENCES item (id),
    date_start TEXT NOT NULL,
    date_end TEXT NOT NULL
);

-- distance in kilometres; duration in minutes, -1 when unknown; difficulty 1 easy, 2 medium,
-- 3 hard, 0 undefined.
CREATE TABLE trip (
    item_id INTEGER PRIMARY KEY REFERENCES item (id),
    distance REAL NOT NULL DEFAULT 0,
    duration INTEGER NOT NULL DEFAULT -1,
    difficulty INTEGER NOT NULL DEFAULT 0
);

-- ordinary: the order in a gallery. title: used when titles are not translated.
CREATE TABLE multimedia (
    id INTEGER PRIMARY KEY,
    item_id INTEGER REFERENCES item (id),
    type TEXT NOT NULL,
    author TEXT NOT NULL DEFAULT '',
    title TEXT NOT NULL DEFAULT '',
    ordinary INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE multimedia_translation (
    multimedia_id INTEGER NOT NULL REFERENCES multimedia (id),
    lang TEXT NOT NULL,
    title TEXT NOT NULL DEFAULT '',
    PRIMARY KEY (multimedia_id, lang)
);

-- An item's params: text, numbers, enum values. Param 1 of a trip is its colour, the id of a
-- colour param (RouterSettings.defaultColorParamsJson).
CREATE TABLE item_param (
    id INTEGER PRIMARY KEY,
    item_id INTEGER NOT NULL REFERENCES item (id),
    param_id INTEGER NOT NULL,
    value NOT NULL
);

-- The names of the values of enum params.
CREATE TABLE param_enum_translation (
    param_id INTEGER NOT NULL,
    value INTEGER NOT NULL,
    lang TEXT NOT NULL,
    name TEXT NOT NULL,
    PRIMARY KEY (param_id, value, lang)
);

-- One row per page and language. images: photo ids separated by ",".
CREATE TABLE page (
    id INTEGER PRIMARY KEY,
    slug TEXT NOT NULL,
    lang TEXT NOT NULL,
    name TEXT NOT NULL DEFAULT '',
    content TEXT NOT NULL DEFAULT '',
    images TEXT NOT NULL DEFAULT ''
);

CREATE TABLE advertise (
    id INTEGER PRIMARY KEY,
    photo INTEGER,
    date_start TEXT,
    date_end TEXT,
    url TEXT NOT NULL DEFAULT '',
    slot INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE advertise_translation (
    advertise_id INTEGER NOT NULL REFERENCES advertise (id),
    lang TEXT NOT NULL,
    title TEXT NOT NULL DEFAULT '',
    description TEXT NOT NULL DEFAULT '',
    PRIMARY KEY (advertise_id, lang)
);

-- Route network (router type NAVIGATION): segments, their points, and the segments of each trip.
CREATE TABLE segment (
    id INTEGER PRIMARY KEY
);

CREATE TABLE segment_point (
    id INTEGER PRIMARY KEY,
    segment_id INTEGER NOT NULL REFERENCES segment (id),
    latitude REAL NOT NULL,
    longitude REAL NOT NULL,
    altitude REAL NOT NULL DEFAULT 0,
    ordinary INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE trip_segment (
    trip_id INTEGER NOT NULL REFERENCES item (id),
    segment_id INTEGER NOT NULL REFERENCES segment (id),
    reversed INTEGER NOT NULL DEFAULT 0,
    ordinary INTEGER NOT NULL DEFAULT 0,
    PRIMARY KEY (trip_id, segment_id)
);

-- The user's planner: kept by the app, carried over to every new content database.
CREATE TABLE planner (
    item_id INTEGER PRIMARY KEY
);

-- Mall: article and store categories (parent_id 0 for a top one), articles (those of a store are
-- its promotions), stores and their opening hours: day 1 is Monday, times in minutes after
-- midnight, equal or 0 times mean closed that day. logo: a path on the content server.
CREATE TABLE article_category (
    id INTEGER PRIMARY KEY,
    parent_id INTEGER NOT NULL DEFAULT 0,
    icon TEXT,
    bg_image TEXT
);

CREATE TABLE article_category_translation (
    article_category_id INTEGER NOT NULL REFERENCES article_category (id),
    lang TEXT NOT NULL,
    name TEXT NOT NULL,
    PRIMARY KEY (article_category_id, lang)
);

CREATE TABLE store_category (
    id INTEGER PRIMARY KEY,
    parent_id INTEGER NOT NULL DEFAULT 0,
    background_id INTEGER NOT NULL DEFAULT 0,
    logo TEXT NOT NULL DEFAULT '',
    sequence INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE store_category_translation (
    store_category_id INTEGER NOT NULL REFERENCES store_category (id),
    lang TEXT NOT NULL,
    title TEXT NOT NULL,
    PRIMARY KEY (store_category_id, lang)
);

CREATE TABLE store (
    id INTEGER PRIMARY KEY,
    category_id INTEGER REFERENCES store_category (id),
    thumb_id INTEGER NOT NULL DEFAULT 0,
    address TEXT NOT NULL DEFAULT '',
    level INTEGER NOT NULL DEFAULT 0,
    code TEXT NOT NULL DEFAULT '',
    email TEXT NOT NULL DEFAULT '',
    website TEXT NOT NULL DEFAULT '',
    phone TEXT NOT NULL DEFAULT '',
    logo TEXT NOT NULL DEFAULT ''
);

CREATE TABLE store_translation (
    store_id INTEGER NOT NULL REFERENCES store (id),
    lang TEXT NOT NULL,
    name TEXT NOT NULL,
    description TEXT NOT NULL DEFAULT '',
    PRIMARY KEY (store_id, lang)
);

CREATE TABLE store_open_time (
    store_id INTEGER PRIMARY KEY REFERENCES store (id),
    day_1_start INTEGER NOT NULL DEFAULT 0, day_1_end INTEGER NOT NULL DEFAULT 0,
    day_2_start INTEGER NOT NULL DEFAULT 0, day_2_end INTEGER NOT NULL DEFAULT 0,
    day_3_start INTEGER NOT NULL DEFAULT 0, day_3_end INTEGER NOT NULL DEFAULT 0,
    day_4_start INTEGER NOT NULL DEFAULT 0, day_4_end INTEGER NOT NULL DEFAULT 0,
    day_5_start INTEGER NOT NULL DEFAULT 0, day_5_end INTEGER NOT NULL DEFAULT 0,
    day_6_start INTEGER NOT NULL DEFAULT 0, day_6_end INTEGER NOT NULL DEFAULT 0,
    day_7_start INTEGER NOT NULL DEFAULT 0, day_7_end INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE article (
    id INTEGER PRIMARY KEY,
    category_id INTEGER REFERENCES article_category (id),
    store_id INTEGER REFERENCES store (id),
    thumb_id INTEGER NOT NULL DEFAULT 0,
    date_add TEXT,
    date_publish TEXT,
    date_expire TEXT
);

CREATE TABLE article_translation (
    article_id INTEGER NOT NULL REFERENCES article (id),
    lang TEXT NOT NULL,
    title TEXT NOT NULL DEFAULT '',
    content TEXT NOT NULL DEFAULT '',
    PRIMARY KEY (article_id, lang)
);
