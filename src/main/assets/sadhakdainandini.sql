-- The shipped database. DataBaseHelper runs it when the database is first created and again when
-- the application is reset, so each table is dropped first. Statements end with ';' at line end.
DROP TABLE IF EXISTS niyam;
DROP TABLE IF EXISTS weight;
DROP TABLE IF EXISTS marking;
DROP TABLE IF EXISTS routine;
DROP TABLE IF EXISTS badge;

-- def_id 1 is a predefined rule, 2 one the user added; np_id 1 to inculcate, 2 to renounce
CREATE TABLE niyam (_id INTEGER PRIMARY KEY AUTOINCREMENT, def_id INTEGER NOT NULL, np_id INTEGER NOT NULL,
    wt_id INTEGER NOT NULL, name TEXT NOT NULL, description TEXT, active TEXT NOT NULL DEFAULT 'Y');
CREATE TABLE weight (_id INTEGER PRIMARY KEY, weightage REAL NOT NULL, name TEXT NOT NULL);
CREATE TABLE marking (_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE routine (_id INTEGER PRIMARY KEY AUTOINCREMENT, done_on TEXT NOT NULL, niyam_id INTEGER NOT NULL,
    marking_id INTEGER NOT NULL, points REAL);
CREATE TABLE badge (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, description TEXT, unlock_status TEXT NOT NULL DEFAULT 'N',
    unlock_on TEXT);

INSERT INTO weight VALUES (1, 1.0, 'High');
INSERT INTO weight VALUES (2, 0.5, 'Low');

INSERT INTO marking VALUES (0, 'NOT ASSESSED');
INSERT INTO marking VALUES (1, 'FOLLOWED');
INSERT INTO marking VALUES (2, 'NOT FOLLOWED');
INSERT INTO marking VALUES (3, 'PARTIALLY FOLLOWED');
INSERT INTO marking VALUES (4, 'FORGOT');

INSERT INTO niyam VALUES (1, 1, 1, 1, 'Early rising', 'Get up before sunrise and begin the day calmly.', 'Y');
INSERT INTO niyam VALUES (2, 1, 1, 1, 'Morning meditation', 'Sit quietly for meditation or prayer in the morning.', 'Y');
INSERT INTO niyam VALUES (3, 1, 1, 2, 'Study', 'Read a few pages of a good book that uplifts you.', 'Y');
INSERT INTO niyam VALUES (4, 1, 1, 2, 'Exercise', 'Keep the body fit with exercise or yoga.', 'Y');
INSERT INTO niyam VALUES (5, 1, 1, 1, 'Truthfulness', 'Speak the truth, gently and kindly.', 'Y');
INSERT INTO niyam VALUES (6, 1, 2, 1, 'No anger', 'Do not give way to anger in word or deed.', 'Y');
INSERT INTO niyam VALUES (7, 1, 2, 2, 'No gossip', 'Do not speak ill of people who are not present.', 'Y');
INSERT INTO niyam VALUES (8, 1, 1, 2, 'Simple food', 'Eat simple, fresh food at regular times.', 'Y');
INSERT INTO niyam VALUES (9, 1, 2, 1, 'No intoxicants', 'Keep away from alcohol, tobacco and other intoxicants.', 'Y');
INSERT INTO niyam VALUES (10, 1, 1, 2, 'Service', 'Help somebody without expecting anything back.', 'Y');
INSERT INTO niyam VALUES (11, 1, 1, 2, 'Gratitude', 'Remember three things you are thankful for.', 'Y');
INSERT INTO niyam VALUES (12, 1, 2, 2, 'Less screen time', 'Do not spend idle hours on the phone or television.', 'Y');
INSERT INTO niyam VALUES (13, 1, 1, 1, 'Introspection', 'Look back on the day in the evening and note what to improve.', 'Y');
INSERT INTO niyam VALUES (14, 1, 1, 2, 'Sleep on time', 'Go to bed at a fixed time.', 'Y');
INSERT INTO niyam VALUES (15, 1, 1, 2, 'Keep your word', 'Do what you have promised to do.', 'Y');

INSERT INTO badge (_id, name, description) VALUES (1, 'Registered Sadhak', 'Registered with your e-mail and spiritual interest');
INSERT INTO badge (_id, name, description) VALUES (2, 'First Steps', 'Finished the tutorial on the first start');
INSERT INTO badge (_id, name, description) VALUES (3, 'Rule Maker', 'Added your own rules');
INSERT INTO badge (_id, name, description) VALUES (4, 'Well Wisher', 'Sent your feedback');
INSERT INTO badge (_id, name, description) VALUES (5, 'Regular User Level 1', 'Assessed yourself 15 days running');
INSERT INTO badge (_id, name, description) VALUES (6, 'Regular User Level 2', 'Assessed yourself 30 days running');
INSERT INTO badge (_id, name, description) VALUES (7, 'Steady Sadhak', 'Assessed yourself on 10 or more days in each of three months');
INSERT INTO badge (_id, name, description) VALUES (8, 'Devoted Sadhak', 'Assessed yourself on 10 or more days in each of six months');
