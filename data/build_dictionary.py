#!/usr/bin/env python3
"""Builds the two dictionary assets from data/dictionary.json.

    python3 data/build_dictionary.py

writes src/main/assets/dictPic.jpg (EngSpaDBHelper) and src/main/assets/eng_extra.jpg
(ExtraDBHelper). Each asset is a zip holding one SQLite database; the app unzips it and
accepts the database only at the exact size its helper names and with user_version 1.
The database is padded to that size with free pages (zeros, so the zip stays small).

Encodings the app undoes:
- numeric codes (posTypes, articleType, chiDefTypes, engPosTypes, grammarTypes):
  two filler digits, then code * (last digit of the row id + 1) + leading digit of the id;
- texts (US_phonetic, UK_phonetic, grammars, sentenceList.translation and the extra
  database's phonetic, shortterm, grammar, relationList): AES-128/ECB/PKCS5 with the
  key text of LangConfig.getDecryptKey(), Base64, then character i raised by i mod 32.
Needs python3 and the openssl command.
"""
import base64
import json
import os
import re
import sqlite3
import subprocess
import unicodedata
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
ASSETS = os.path.join(ROOT, "src", "main", "assets")
HELPER = os.path.join(ROOT, "src", "main", "java", "com", "drabetia", "dictionary", "spanish",
                      "EngSpaDBHelper.java")

KEY = base64.b64decode("c3BhZW5nc2FtcGxlZGF0YQ==")  # LangConfig.getDecryptKey(): "spaengsampledata"
SHIFT = 2 * len(KEY)
ENGLISH_START = 74636
MAIN_NAME, MAIN_SIZE = "dictPic.jpg", 61655040     # EngSpaDBHelper.DB_NAME / DATABASE_SIZE
EXTRA_NAME, EXTRA_SIZE = "eng_extra.jpg", 63932416  # ExtraDBHelper.DB_NAME / DATABASE_SIZE
PAGE_SIZE = 1024
POS_DELIM, DEF_DELIM = "\u0002", "\u0003"

# posTypes codes: index into R.array.pos_values / pos_str, the same numbers that
# SharedClass.engPartOfSpeechText reads from engPosTypes
ENG_POS = POS = {"n": 39, "v": 67, "adj": 3, "adv": 5, "prep": 55, "pron": 59, "conj": 12, "interj": 30, "art": 8, "num": 42}
# posType._id in the extra database, in the order of R.array.pos_values_extra_list
EXTRA_POS = {"n": 1, "v": 2, "adj": 3, "adv": 4, "prep": 5, "pron": 6, "conj": 7, "interj": 8, "art": 9, "num": 10}
# articleType codes, as EngSpaDBHelper.getBasicInfoForWord reads them
ARTICLE = {"el (m)": 1, "la (f)": 2, "el (f)": 3, "la (m)": 4, "el/la": 5,
           "los (m)": 6, "las (f)": 7, "los (f)": 8, "las (m)": 9}
# grammarTypes codes (main database) and grammarType._id (extra database);
# SharedClass.grammarType tags them e (2), s (3-5), r (6-8), o (9-11)
GRAMMAR = {"plural": 2, "third_person": 3, "past": 4, "past_participle": 5,
           "comparative": 6, "superlative": 7, "present_participle": 9}
CHIDEF_DEFINITION, CHIDEF_FORMS = 1, 3  # chiDefTypes, tags "l" and "c" in SharedClass.chiDefType
RELATION = {"synonyms": 1, "antonyms": 2}  # relationType._id in the extra database
PHONETIC = {"uk": 1, "us": 2, "respell": 4}  # phoneticType_id in the extra database


def encrypt(text):
    aes = subprocess.run(["openssl", "enc", "-aes-128-ecb", "-K", KEY.hex()],
                         input=text.encode("utf-8"), capture_output=True, check=True).stdout
    b64 = base64.b64encode(aes).decode("ascii")
    return "".join(chr(ord(c) + i % SHIFT) for i, c in enumerate(b64))


def code(value, row_id):
    digits = str(row_id)
    return "00" + str(value * (int(digits[-1]) + 1) + int(digits[0]))


def plain(word):
    """Lower case without accents, like SearchResultList.removeAccents."""
    decomposed = unicodedata.normalize("NFD", word.lower())
    return "".join(c for c in decomposed if unicodedata.category(c) != "Mn")


def term_index():
    """The prefix -> indexWordList._id table that EngSpaDBHelper.loadIndex hard-codes."""
    src = open(HELPER, encoding="utf-8").read()
    rows = re.findall(r'termIndexList\[(ENG|SPA)_IDX_START\+(\d+)\] = new TermIndexList\("(.*?)",(\d+)\);', src)
    table = sorted(rows, key=lambda r: (r[0] != "ENG", int(r[1])))
    return [(side, prefix, int(start)) for side, _, prefix, start in table]


def index_ids(words_by_side):
    """Gives each index word an id inside the range of its first two letters on its side."""
    table = term_index()
    ids = {}
    for side, words in words_by_side.items():
        next_id = {}
        for word in sorted(words):
            key = plain(word)[:2]
            pos = next(i for i, (s, p, _) in enumerate(table) if s == side and p == key)
            start, end = table[pos][2], table[pos + 1][2]
            ids[(side, word)] = next_id.get(key, start)
            next_id[key] = ids[(side, word)] + 1
            assert next_id[key] <= end, word
    return ids


def pad(path, size):
    """Grows the database file to exactly size bytes with free pages."""
    con = sqlite3.connect(path)
    target = size // PAGE_SIZE
    blob = (target - con.execute("PRAGMA page_count").fetchone()[0] - 2) * (PAGE_SIZE - 4)
    while True:
        con.execute("CREATE TABLE padding (data BLOB)")
        con.execute("INSERT INTO padding VALUES (zeroblob(?))", (blob,))
        con.commit()
        pages = con.execute("PRAGMA page_count").fetchone()[0]
        con.execute("DROP TABLE padding")
        con.commit()
        if pages == target:
            break
        assert pages < target, "padding overshot"
        blob += (target - pages) * (PAGE_SIZE - 4)
    con.close()
    assert os.path.getsize(path) == size


def new_db(path, schema):
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    con.execute("PRAGMA page_size = %d" % PAGE_SIZE)
    con.execute("PRAGMA user_version = 1")
    con.executescript(schema + "CREATE TABLE android_metadata (locale TEXT);"
                      "INSERT INTO android_metadata VALUES ('en_US');")
    return con


MAIN_SCHEMA = """
CREATE TABLE spaWordList (_id INTEGER PRIMARY KEY, displayWord TEXT, posTypes TEXT, explanations TEXT,
  articleType TEXT, chiDefTypes TEXT, chiDefinitions TEXT, isSelectable INTEGER);
CREATE TABLE engWordList (_id INTEGER PRIMARY KEY, displayWord TEXT, posTypes TEXT, explanations TEXT,
  US_phonetic TEXT, UK_phonetic TEXT, grammarTypes TEXT, grammars TEXT, engPosTypes TEXT,
  engExplanations TEXT, isSelectable INTEGER);
CREATE TABLE indexWordList (_id INTEGER PRIMARY KEY, indexWord TEXT);
CREATE TABLE ref_indexWordList (indexWordList_id INTEGER, wordList_id INTEGER);
CREATE TABLE sentenceList (_id INTEGER PRIMARY KEY, english TEXT, translation TEXT);
CREATE TABLE exampleList (wordList_id INTEGER, sentenceList_id INTEGER, explainOrder INTEGER);
CREATE TABLE relationList (wordList_id INTEGER, linkage_id INTEGER);
CREATE TABLE migrationList (_id INTEGER PRIMARY KEY, wordList_id INTEGER);
"""

EXTRA_SCHEMA = """
CREATE TABLE wordList (_id INTEGER PRIMARY KEY, displayWord TEXT);
CREATE TABLE phoneticType (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE phoneticList (_id INTEGER PRIMARY KEY, phonetic TEXT, phoneticType_id INTEGER, wordList_id INTEGER);
CREATE TABLE posType (_id INTEGER PRIMARY KEY, shortterm TEXT);
CREATE TABLE grammarType (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE grammarList (_id INTEGER PRIMARY KEY, grammar TEXT, grammarType_id INTEGER, wordList_id INTEGER);
CREATE TABLE posList (_id INTEGER PRIMARY KEY, pos TEXT, wordList_id INTEGER);
CREATE TABLE relationType (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE relation (_id INTEGER PRIMARY KEY, relationList TEXT, relationType_id INTEGER, posList_id INTEGER);
"""


def build_main(data, path):
    spanish, english = data["spanish"], data["english"]
    assert all(e["id"] < ENGLISH_START for e in spanish)
    assert all(e["id"] >= ENGLISH_START for e in english)
    spa_id = {e["word"]: e["id"] for e in spanish}
    con = new_db(path, MAIN_SCHEMA)

    def senses(entry, lang):
        pos = POS_DELIM.join(code(POS[s["pos"]], entry["id"]) for s in entry["senses"])
        text = POS_DELIM.join(DEF_DELIM.join(s[lang]) for s in entry["senses"])
        return pos, text

    for e in spanish:
        pos, text = senses(e, "en")
        article = code(ARTICLE[e["article"]], e["id"]) if "article" in e else ""
        notes = [(CHIDEF_DEFINITION, e["definicion"])]
        if e["forms"]:
            notes.append((CHIDEF_FORMS, ",".join(e["forms"])))
        con.execute("INSERT INTO spaWordList VALUES (?,?,?,?,?,?,?,1)",
                    (e["id"], e["word"], pos, text, article,
                     POS_DELIM.join(code(t, e["id"]) for t, _ in notes),
                     POS_DELIM.join(n for _, n in notes)))
    for e in english:
        pos, text = senses(e, "es")
        forms = list(e["forms"].items())
        con.execute("INSERT INTO engWordList VALUES (?,?,?,?,?,?,?,?,?,?,1)",
                    (e["id"], e["word"], pos, text, encrypt(e["us"]), encrypt(e["uk"]),
                     POS_DELIM.join(code(GRAMMAR[k], e["id"]) for k, _ in forms),
                     encrypt(POS_DELIM.join(v for _, v in forms)) if forms else "",
                     POS_DELIM.join(code(ENG_POS[s["pos"]], e["id"]) for s in e["senses"]),
                     POS_DELIM.join(DEF_DELIM.join(s["en"]) for s in e["senses"])))

    # search keys: headword and inflected forms, with and without accents
    keys = {}
    for side, entries in (("SPA", spanish), ("ENG", english)):
        for e in entries:
            forms = e["forms"] if side == "SPA" else list(e["forms"].values())
            for w in [e["word"]] + forms:
                for k in {w.lower(), plain(w)}:
                    keys.setdefault((side, k), set()).add(e["id"])
    ids = index_ids({side: {k for s, k in keys if s == side} for side in ("ENG", "SPA")})
    for (side, k), word_ids in sorted(keys.items()):
        con.execute("INSERT INTO indexWordList VALUES (?,?)", (ids[(side, k)], k))
        for w in sorted(word_ids):
            con.execute("INSERT INTO ref_indexWordList VALUES (?,?)", (ids[(side, k)], w))

    sentences = {}
    for e in spanish + english:
        for x in e["examples"]:
            if (x["en"], x["es"]) not in sentences:
                sentences[(x["en"], x["es"])] = len(sentences) + 1
                con.execute("INSERT INTO sentenceList VALUES (?,?,?)",
                            (sentences[(x["en"], x["es"])], x["en"], encrypt(x["es"])))
            con.execute("INSERT INTO exampleList VALUES (?,?,?)",
                        (e["id"], sentences[(x["en"], x["es"])], x["sense"]))
        for r in e["related"]:
            con.execute("INSERT INTO relationList VALUES (?,?)", (e["id"], spa_id[r]))
        con.execute("INSERT INTO migrationList VALUES (?,?)", (e["id"], e["id"]))
    con.commit()
    con.close()


def build_extra(data, path):
    con = new_db(path, EXTRA_SCHEMA)
    for name, t in PHONETIC.items():
        con.execute("INSERT INTO phoneticType VALUES (?,?)", (t, name))
    for name, t in EXTRA_POS.items():
        con.execute("INSERT INTO posType VALUES (?,?)", (t, encrypt(name)))
    for name, t in GRAMMAR.items():
        con.execute("INSERT INTO grammarType VALUES (?,?)", (t, name))
    for name, t in RELATION.items():
        con.execute("INSERT INTO relationType VALUES (?,?)", (t, name))
    for word_id, e in enumerate(data["english"], 1):
        con.execute("INSERT INTO wordList VALUES (?,?)", (word_id, e["word"]))
        for kind, t in PHONETIC.items():
            con.execute("INSERT INTO phoneticList (phonetic, phoneticType_id, wordList_id) VALUES (?,?,?)",
                        (encrypt(e[kind]), t, word_id))
        for kind, form in e["forms"].items():
            con.execute("INSERT INTO grammarList (grammar, grammarType_id, wordList_id) VALUES (?,?,?)",
                        (encrypt(form), GRAMMAR[kind], word_id))
        for s in e["senses"]:
            pos_id = con.execute("INSERT INTO posList (pos, wordList_id) VALUES (?,?)",
                                 (s["pos"], word_id)).lastrowid
            for kind, t in RELATION.items():
                for w in s.get(kind, []):
                    con.execute("INSERT INTO relation (relationList, relationType_id, posList_id) VALUES (?,?,?)",
                                (encrypt(w), t, pos_id))
    con.commit()
    con.close()


def pack(db_path, name, size):
    pad(db_path, size)
    info = zipfile.ZipInfo(name, date_time=(1980, 1, 1, 0, 0, 0))
    info.compress_type = zipfile.ZIP_DEFLATED
    info.external_attr = 0o644 << 16
    with zipfile.ZipFile(os.path.join(ASSETS, name), "w") as z, open(db_path, "rb") as f:
        z.writestr(info, f.read(), compresslevel=9)
    os.remove(db_path)


def main():
    data = json.load(open(os.path.join(HERE, "dictionary.json"), encoding="utf-8"))
    os.makedirs(ASSETS, exist_ok=True)
    tmp = os.path.join(os.environ.get("TMPDIR", "/tmp"), "dictionary-build-%d" % os.getpid())
    os.makedirs(tmp)
    build_main(data, os.path.join(tmp, MAIN_NAME))
    pack(os.path.join(tmp, MAIN_NAME), MAIN_NAME, MAIN_SIZE)
    build_extra(data, os.path.join(tmp, EXTRA_NAME))
    pack(os.path.join(tmp, EXTRA_NAME), EXTRA_NAME, EXTRA_SIZE)
    os.rmdir(tmp)


if __name__ == "__main__":
    main()
