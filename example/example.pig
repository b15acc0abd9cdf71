-- Runs the four UDFs of this library in Pig's local mode; see README.md.
DEFINE Host ixlavan.ExtractHostFromOrigUrlUDF();
DEFINE ToDocIdSet ixlavan.PForDeltaDocIdSetUDF();
DEFINE FromDocIdSet ixlavan.GetIdBagFromPForDeltaDocIdSetUDF();
DEFINE AndIds ixlavan.FindAndIntersectionsUsingPForDeltaDocIdSetUDF();

urls = LOAD 'example/urls.tsv' AS (url:chararray);
hosts = FOREACH urls GENERATE url, Host(url);
DUMP hosts;

-- one doc-id set per list; PForDelta sets take their ids in ascending order
ids = LOAD 'example/ids.tsv' AS (list:chararray, id:int);
lists = GROUP ids BY list;
sets = FOREACH lists {
    sorted = ORDER ids BY id;
    GENERATE group AS list, ToDocIdSet(sorted.id) AS docset;
};
decoded = FOREACH sets GENERATE list, FromDocIdSet(docset) AS ids;
DUMP decoded;

-- the ids that stand in every list
everything = GROUP decoded ALL;
common = FOREACH everything GENERATE AndIds(decoded.ids);
DUMP common;
