-- Event 1001: the bundled sample event. Schema and rows of the event database as the app reads
-- it; the build makes target/merged-assets/1001.sqlite from this file, the replacement server
-- serves the same data as event_db_url. Each column is spelled as getColumnIndex looks it up.
PRAGMA user_version = 1;
BEGIN;

CREATE TABLE AppSettings (MyName TEXT, MyValue TEXT);
INSERT INTO AppSettings VALUES
 ('EventId', '1001'),
 ('ExternalEventId', '1001'),
 ('DBGUID', '5f1c2a9e-3b7d-4c61-9a0e-2d8b6f4e1a01'),
 ('AppName', 'Harbour Build Expo 2027'),
 ('TitleText', 'Harbour Build Expo'),
 ('EventDescription', 'Harbour Build Expo 2027: 8-9 June 2027, Harbour Convention Centre, Halls A and B. Open 9:00 AM - 5:00 PM both days.'),
 ('ThemeColor', '#1565C0'),
 ('ClientLabelTextColor', '#FFFFFF'),
 ('EnableAds', 'true'),
 ('PrivateEvent', 'false'),
 ('Is365Event', 'false'),
 ('OpenNavDrawer', 'false'),
 ('HomeOpenNavDrawer', 'false'),
 ('SplashScreenDuration', '1'),
 ('PlannerScreen', 'Exh|Itin'),
 ('SessionQAUrl', 'http://www.a2z.example/SessionQA?type={0}&eventid={1}&sessionid={2}&appid={3}'),
 ('SessionRatingURL', 'http://www.a2z.example/RateThisSession?sessionid={session_id}&title={session_title}'),
 ('LiveTwitterUrl', 'http://services.a2z.example/Tweets/live'),
 ('EventTwitterHashTag', '#HarbourBuild27'),
 ('TwitterUrl', 'http://services.a2z.example/Tweets/'),
 ('GoogleAnalyticsID', ''),
 ('a2zExpoServiceUrl', 'http://services.a2z.example/ExpoService'),
 ('PublicSiteUrl', 'http://www.a2z.example'),
 ('RatingPromptV2', 'Enjoying [AppName]? Please take a moment to rate it.');

CREATE TABLE Interface (InterfaceName TEXT, InterfaceImageName TEXT);
INSERT INTO Interface VALUES ('Splash', 'splash'), ('Masthead', 'masthead'), ('Banner', 'banner'), ('Welcome', 'welcome');

CREATE TABLE Navigation (NavID INTEGER, Name TEXT, ImageName TEXT, FontAwesomeIcon TEXT, SortOrder INTEGER,
 IsVisible INTEGER, IsDefault INTEGER, AndroidScreenName TEXT, AdditionalInfo TEXT);
INSERT INTO Navigation VALUES
 (1, 'Exhibitors', 'exhibitors-icon', 'fa-tags', 1, 1, 1, 'Exhibitors', ''),
 (2, 'Floor Plans', 'maps-icon', 'fa-map-marker', 2, 1, 0, 'Maps', ''),
 (3, 'Schedule', 'schedule-icon', 'fa-calendar', 3, 1, 0, 'Schedule', ''),
 (4, 'Tracks', 'tracks-icon', 'fa-sliders', 4, 1, 0, 'Tracks', ''),
 (5, 'Speakers', 'speakers-icon', 'fa-users', 5, 1, 0, 'Speakers', ''),
 (6, 'Products', 'products-icon', 'fa-cubes', 6, 1, 0, 'Products', ''),
 (7, 'My Planner', 'planner-icon', 'fa-clock-o', 7, 1, 0, 'Planner', ''),
 (8, 'My Notes', 'mynotes-icon', 'fa-pencil', 8, 1, 0, 'MyNotes', ''),
 (9, 'Press Releases', 'content-icon', 'fa-newspaper-o', 9, 1, 0, 'Press Release', ''),
 (10, 'Show Specials', 'newproducts-icon', 'fa-certificate', 10, 1, 0, 'Show Specials', ''),
 (11, 'Videos', 'videogallery-icon', 'fa-film', 11, 1, 0, 'VideoGallery', ''),
 (12, 'Event Info', 'home-icon', 'fa-info-circle', 12, 1, 0, 'Event Info', ''),
 (13, 'Getting Here', 'content-icon', 'fa-building-o', 13, 1, 0, 'NativeContentPage', '2'),
 (14, 'Beacon Messages', 'beacons-icon', 'fa-bell', 14, 1, 0, 'Beacons', ''),
 (15, 'Login', 'login-icon', 'fa-lock', 15, 1, 0, 'Login', ''),
 (16, 'Sync', 'sync-icon', 'fa-refresh', 16, 1, 0, 'Sync', ''),
 (17, 'Live Feed', 'twitter-icon', 'fa-twitter', 17, 0, 0, 'LiveFeed', '');

CREATE TABLE Map (mapid INTEGER, mapname TEXT, imagename TEXT, mapw INTEGER, maph INTEGER, displayonps INTEGER, isdefault INTEGER);
INSERT INTO Map VALUES (1, 'Hall A', 'halla', 2000, 1200, 0, 1), (2, 'Hall B', 'hallb', 1600, 1000, 0, 0);

CREATE TABLE Booth (BoothID INTEGER, CoID INTEGER, MapItBoothID INTEGER, MapID INTEGER, ExhibitorName TEXT,
 BoothLabel TEXT, BoothLabels TEXT, ImageName TEXT, URL TEXT, Email TEXT, Phone TEXT, Profile TEXT, Brands TEXT,
 UpgradeLevel INTEGER, DetailHTML TEXT, IsVisited INTEGER DEFAULT 0, IsFavorite INTEGER DEFAULT 0,
 IsFavoriteonDevice INTEGER DEFAULT 0, IsVisitedOnDevice INTEGER DEFAULT 0, SavedNote TEXT);
INSERT INTO Booth (BoothID, CoID, MapItBoothID, MapID, ExhibitorName, BoothLabel, BoothLabels, ImageName, URL, Email,
 Phone, Profile, Brands, UpgradeLevel, DetailHTML) VALUES
 (101, 5001, 101, 1, 'Anchor Concrete Systems', '101', '101', 'http://images.a2z.example/logos/5001.png',
  'http://www.anchor-concrete.example', 'sales@anchor-concrete.example', '555-0101',
  'Precast and ready-mix concrete for marine and civil works.', 'AnchorMix, SeaCast', 3,
  '<p>Anchor Concrete Systems supplies precast elements and ready-mix concrete for harbour, bridge and civil projects.</p>'),
 (102, 5002, 102, 1, 'Bolt & Beam Steel', '102', '102', 'http://images.a2z.example/logos/5002.png',
  'http://www.boltbeam.example', 'info@boltbeam.example', '555-0102',
  'Structural steel fabrication and erection.', 'BeamLine', 1, NULL),
 (215, 5003, 215, 1, 'Coastal Survey Instruments', '215', '215', 'http://images.a2z.example/logos/5003.png',
  'http://www.coastalsurvey.example', 'hello@coastalsurvey.example', '555-0215',
  'GNSS receivers, total stations and hydrographic sonar.', 'TrueLevel, DeepScan', 2, NULL),
 (310, 5004, 310, 2, 'Dredge Works Marine', '310', '310', 'http://images.a2z.example/logos/5004.png',
  'http://www.dredgeworks.example', 'contact@dredgeworks.example', '555-0310',
  'Cutter suction dredgers and marine plant hire.', 'DW Cutter', 1, NULL),
 (311, 5005, 311, 2, 'Evergreen Geotextiles', '311', '311', 'http://images.a2z.example/logos/5005.png',
  'http://www.evergreen-geo.example', 'info@evergreen-geo.example', '555-0311',
  'Woven and non-woven geotextiles for erosion control.', 'GeoGrip', 1, NULL);

CREATE TABLE fpobject (boothid INTEGER, mapid INTEGER, clx REAL, cly REAL, crx REAL, cry REAL, offsetx REAL, offsety REAL,
 boothlabel TEXT, fpconame TEXT, LogoUrl TEXT);
INSERT INTO fpobject VALUES
 (101, 1, 100, 100, 300, 250, 0, 0, '101', 'Anchor Concrete Systems', 'http://images.a2z.example/logos/5001.png'),
 (102, 1, 320, 100, 420, 250, 0, 0, '102', 'Bolt & Beam Steel', 'http://images.a2z.example/logos/5002.png'),
 (215, 1, 600, 400, 760, 520, 0, 0, '215', 'Coastal Survey Instruments', 'http://images.a2z.example/logos/5003.png'),
 (310, 2, 150, 200, 450, 400, 10, 0, '310', 'Dredge Works Marine', 'http://images.a2z.example/logos/5004.png'),
 (311, 2, 470, 200, 570, 300, 0, 0, '311', 'Evergreen Geotextiles', 'http://images.a2z.example/logos/5005.png'),
 (0, 2, 700, 50, 900, 150, 0, 0, 'Cafe', 'Cafe', '');

CREATE TABLE ExhibitorCategory (BoothID INTEGER, ProdCatID INTEGER, ProdCatName TEXT, SubProdCatID INTEGER, SubProdCatName TEXT);
INSERT INTO ExhibitorCategory VALUES
 (101, 10, 'Materials', 11, 'Concrete'), (102, 10, 'Materials', 12, 'Steel'), (311, 10, 'Materials', 13, 'Geosynthetics'),
 (215, 20, 'Equipment', 21, 'Surveying'), (310, 20, 'Equipment', 22, 'Marine Plant'), (101, 20, 'Equipment', 23, 'Formwork');

CREATE TABLE MediaLibrary (BoothID INTEGER, CoID INTEGER, ExternalAssetID TEXT, Title TEXT, DateAdded TEXT);
INSERT INTO MediaLibrary VALUES
 (101, 5001, 'a7c31f', 'Precasting a quay wall', '2027-05-02 10:15:00'),
 (310, 5004, 'b90e44', 'Cutter suction dredger at work', '2027-05-20 14:00:00');

CREATE TABLE Product (ProductID INTEGER, BoothID INTEGER, ProductName1 TEXT, ProductDescription1 TEXT, ProductDetail1 TEXT,
 SmallImage TEXT, LargeImage TEXT, BoothLabels TEXT, ExhibitorName TEXT, AlphaIndex TEXT);
INSERT INTO Product VALUES
 (9001, 101, 'SeaCast Quay Block', 'Precast quay wall block', 'Interlocking 12 t precast block for quay walls, C50 marine-grade concrete.',
  'http://images.a2z.example/products/9001s.png', 'http://images.a2z.example/products/9001.png', '101', 'Anchor Concrete Systems', 'S'),
 (9002, 215, 'DeepScan 500', 'Multibeam echo sounder', 'Hydrographic multibeam sonar for harbour surveys to 500 m.',
  'http://images.a2z.example/products/9002s.png', 'http://images.a2z.example/products/9002.png', '215', 'Coastal Survey Instruments', 'D'),
 (9003, 215, 'TrueLevel TS7', 'Robotic total station', 'One-person robotic total station with 1" accuracy.',
  'http://images.a2z.example/products/9003s.png', 'http://images.a2z.example/products/9003.png', '215', 'Coastal Survey Instruments', 'T'),
 (9004, 311, 'GeoGrip 400', 'Non-woven geotextile', 'Needle-punched 400 g/m2 geotextile for revetments.',
  'http://images.a2z.example/products/9004s.png', 'http://images.a2z.example/products/9004.png', '311', 'Evergreen Geotextiles', 'G');

CREATE TABLE ProductType (_id INTEGER PRIMARY KEY, ProductID INTEGER, ProductTypeID INTEGER, ProductTypeName TEXT);
INSERT INTO ProductType VALUES
 (1, 9001, 31, 'Precast Concrete'), (2, 9002, 32, 'Survey Equipment'), (3, 9003, 32, 'Survey Equipment'),
 (4, 9004, 33, 'Erosion Control'), (5, 9001, 33, 'Erosion Control');

CREATE TABLE Session (SessionID INTEGER, SessionNumber TEXT, Title TEXT, Description TEXT, RoomNumber TEXT, SessionDate TEXT,
 StartTime TEXT, EndTime TEXT, DateSortID INTEGER, TimeSortID INTEGER, MapID INTEGER, SessionRoomX INTEGER, SessionRoomY INTEGER,
 IsQAEnabled INTEGER DEFAULT 0, DetailHTML TEXT, SessionType TEXT, IsFavorite INTEGER DEFAULT 0, IsFavoriteonDevice INTEGER DEFAULT 0,
 IsRegistered INTEGER DEFAULT 0, SavedNote TEXT);
INSERT INTO Session (SessionID, SessionNumber, Title, Description, RoomNumber, SessionDate, StartTime, EndTime, DateSortID,
 TimeSortID, MapID, SessionRoomX, SessionRoomY, IsQAEnabled, DetailHTML, SessionType) VALUES
 (701, 'K1', 'Opening Keynote: Ports of 2040', 'How automation and climate change reshape harbour design.', 'Main Stage',
  'Tuesday, 8 June 2027', '9:30 AM', '10:30 AM', 1, 930, 1, 900, 150, 1, '<p>Opening keynote of the expo.</p>', 'Keynote'),
 (702, 'T101', 'Precast Solutions for Quay Walls', 'Case studies of precast quay construction.', 'Room 1',
  'Tuesday, 8 June 2027', '11:00 AM', '12:00 PM', 1, 1100, 1, 1500, 200, 0, NULL, 'Education'),
 (703, 'T102', 'Multibeam Surveys in Busy Harbours', 'Planning hydrographic surveys around live shipping.', 'Room 2',
  'Tuesday, 8 June 2027', '2:00 PM', '3:00 PM', 1, 1400, 1, 1500, 600, 0, NULL, 'Education'),
 (704, 'T201', 'Dredging and the Environment', 'Sediment plumes, monitoring and permits.', 'Room 1',
  'Wednesday, 9 June 2027', '10:00 AM', '11:00 AM', 2, 1000, 2, 1200, 100, 1, NULL, 'Education'),
 (705, 'P1', 'Panel: Funding Coastal Resilience', 'Public and private finance for coastal defences.', 'Main Stage',
  'Wednesday, 9 June 2027', '1:30 PM', '2:30 PM', 2, 1330, NULL, NULL, NULL, 0, NULL, 'Panel');

CREATE TABLE SessionSpeaker (SessionID INTEGER, SpeakerID INTEGER, SessionTitle TEXT, RoomNumber TEXT, Prefix TEXT, FirstName TEXT,
 MiddleName TEXT, LastName TEXT, Suffix TEXT, Title TEXT, Company TEXT, Profile TEXT, ImageName TEXT, DetailHTML TEXT);
INSERT INTO SessionSpeaker VALUES
 (701, 801, 'Opening Keynote: Ports of 2040', 'Main Stage', 'Dr.', 'Mara', '', 'Okafor', '', 'Chief Engineer', 'Harbour Authority',
  'Leads port infrastructure planning.', 'http://images.a2z.example/speakers/801.png', '<p>Dr. Mara Okafor leads port planning.</p>'),
 (702, 802, 'Precast Solutions for Quay Walls', 'Room 1', '', 'Tom', 'J.', 'Lindqvist', '', 'Product Manager', 'Anchor Concrete Systems',
  'Twenty years in precast.', 'http://images.a2z.example/speakers/802.png', ''),
 (703, 803, 'Multibeam Surveys in Busy Harbours', 'Room 2', '', 'Priya', '', 'Raman', '', 'Hydrographer', 'Coastal Survey Instruments',
  'Certified hydrographic surveyor.', 'http://images.a2z.example/speakers/803.png', ''),
 (705, 801, 'Panel: Funding Coastal Resilience', 'Main Stage', 'Dr.', 'Mara', '', 'Okafor', '', 'Chief Engineer', 'Harbour Authority',
  'Leads port infrastructure planning.', 'http://images.a2z.example/speakers/801.png', '<p>Dr. Mara Okafor leads port planning.</p>'),
 (705, 804, 'Panel: Funding Coastal Resilience', 'Main Stage', 'Ms.', 'Elena', '', 'Ruiz', '', 'Director', 'Coastal Fund',
  'Infrastructure finance.', 'http://images.a2z.example/speakers/804.png', '');

CREATE TABLE Tracks (TrackID INTEGER, Title TEXT, SessionID INTEGER);
INSERT INTO Tracks VALUES (41, 'Construction', 702), (41, 'Construction', 704), (42, 'Technology', 703), (42, 'Technology', 701),
 (43, 'Policy', 705);

CREATE TABLE Handouts (HandoutId INTEGER, SessionId INTEGER, SpeakerId INTEGER, HandoutTitle TEXT, HandoutURL TEXT);
INSERT INTO Handouts VALUES (61, 702, 802, 'Quay wall case studies', 'http://www.a2z.example/handouts/702.pdf');

CREATE TABLE PressRelease (PRID INTEGER, BoothID INTEGER, BoothLabel TEXT, ExhibitorName TEXT, PRTitle TEXT, PRBody TEXT, PRDate TEXT);
INSERT INTO PressRelease VALUES
 (51, 215, '215', 'Coastal Survey Instruments', 'DeepScan 500 launches at Harbour Build', '<p>The DeepScan 500 multibeam is shown for the first time.</p>', '2027-05-18 09:00:00'),
 (52, 101, '101', 'Anchor Concrete Systems', 'Anchor opens second precast yard', '<p>A new yard doubles SeaCast capacity.</p>', '2027-04-30 12:00:00');

CREATE TABLE ShowSpecials (SSID INTEGER, BoothID INTEGER, BoothLabel TEXT, ExhibitorName TEXT, SSTitle TEXT, SSBody TEXT, SSDate TEXT);
INSERT INTO ShowSpecials VALUES
 (71, 311, '311', 'Evergreen Geotextiles', '15% off GeoGrip orders', '<p>Order GeoGrip at the show and save 15%.</p>', '2027-06-08 09:00:00'),
 (72, 215, '215', 'Coastal Survey Instruments', 'Free survey training day', '<p>Buy a TS7 and get a training day free.</p>', '2027-06-08 09:00:00');

CREATE TABLE PublicMenu (MenuID INTEGER, MId INTEGER, MenuDescription TEXT, FileName TEXT, Title TEXT, MenuText TEXT);
INSERT INTO PublicMenu VALUES
 (1, 1, 'About the expo', 'about.html', 'About', '<p>Harbour Build Expo brings the marine construction industry together.</p>'),
 (2, 2, 'Travel and parking', 'gettinghere.html', 'Getting Here', '<p>Harbour Convention Centre, Quay Street. <a href="http://www.a2z.example/docs/parking.pdf">Parking map</a></p>');

CREATE TABLE Beacon (BeaconID INTEGER, BeaconName TEXT, UUID TEXT, Major INTEGER, Minor INTEGER, BeaconRegion TEXT);
INSERT INTO Beacon VALUES (1, 'Entrance', 'B9407F30-F5F8-466E-AFF9-25556B57FE6D', 100, 1, 'Hall A'),
 (2, 'Booth 215', 'B9407F30-F5F8-466E-AFF9-25556B57FE6D', 100, 2, 'Hall A');

CREATE TABLE BeaconMessage (MessageID INTEGER, BoothID INTEGER, SessionID INTEGER, MessageText TEXT, NotificationText TEXT,
 NotificationTitle TEXT, StartDateTime TEXT, EndDateTime TEXT, BeaconID INTEGER, BeaconProximity INTEGER, RepeatFrequency INTEGER,
 MaxLimit INTEGER, AndroidScreenName TEXT, iPhoneScreenName TEXT, AdditionalInfo TEXT, IsUserDisabled INTEGER);
INSERT INTO BeaconMessage VALUES
 (91, 0, 0, 'Pick up your show guide at the desk on your left.', 'Welcome to Harbour Build Expo!', 'Welcome',
  '2027-06-08 08:00:00', '2027-06-09 18:00:00', 1, 2, 240, 2, 'Event Info', 'EventInfo', '', 0),
 (92, 215, 0, 'See the DeepScan 500 live at booth 215.', 'New multibeam on show nearby', 'Coastal Survey Instruments',
  '2027-06-08 08:00:00', '2027-06-09 18:00:00', 2, 1, 60, 3, 'Exhibitors', 'Exhibitors', '', 0);

CREATE VIEW BeaconView AS SELECT BeaconMessage.*, Beacon.UUID AS UUID, Beacon.Major AS Major, Beacon.Minor AS Minor
 FROM BeaconMessage JOIN Beacon ON BeaconMessage.BeaconID = Beacon.BeaconID;

CREATE TABLE Appointment (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Date TEXT, StartTime TEXT, EndTime TEXT, Title TEXT,
 Location TEXT, SenderID INTEGER, RecipientID INTEGER, Sender TEXT, Recipient TEXT, SenderType TEXT, RecipientType TEXT,
 Status INTEGER, HBPAppointment INTEGER, TableType TEXT, Message TEXT, Notes TEXT, Synced INTEGER, Local INTEGER);

CREATE TABLE BeaconMessageLog (LogID INTEGER PRIMARY KEY AUTOINCREMENT, MessageID INTEGER, DateTimeEntered INTEGER);

COMMIT;
