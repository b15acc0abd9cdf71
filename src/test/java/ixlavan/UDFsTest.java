/*
 * Unit tests for Pig UDFs that extract a URL's host, encode a bag of ids as a byte-array doc-id
 * set and decode it back, and intersect several id bags. Each test also covers how these UDFs
 * respond to empty, null or malformed input. The helpers build one-field tuples and bags and read
 * ids back out of result bags.
 */
package ixlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pig.data.BagFactory;
import org.apache.pig.data.DataBag;
import org.apache.pig.data.DataByteArray;
import org.apache.pig.data.Tuple;
import org.apache.pig.data.TupleFactory;
import org.junit.Test;

public class UDFsTest {
    private static final TupleFactory tuples = TupleFactory.getInstance();

    private static Tuple tuple(Object... fields) {
        return tuples.newTuple(Arrays.asList(fields));
    }

    /**
     * Wraps each id in its own one-field tuple, in list order; ids() reverses this by casting
     * field 0 of each tuple back to Integer.
     */
    private static DataBag bag(List<Integer> ids) {
        DataBag bag = BagFactory.getInstance().newDefaultBag();
        for (Integer id : ids)
            bag.add(tuple(id));
        return bag;
    }

    private static List<Integer> ids(DataBag bag) throws IOException {
        List<Integer> ids = new ArrayList<Integer>();
        for (Tuple t : bag)
            ids.add((Integer)t.get(0));
        return ids;
    }

    @Test
    public void hostOfUrlComesBackInUnicode() throws IOException {
        assertEquals("bücher.example",
            new ExtractHostFromOrigUrlUDF().exec(tuple("https://xn--bcher-kva.example/shop?q=1")));
    }

    @Test
    public void docIdSetGivesItsIdsBack() throws IOException {
        List<Integer> ids = new ArrayList<Integer>();
        // Builds 286 ascending ids (1, 8, 15 … 1996).
        for (int id = 1; id < 2000; id += 7)
            ids.add(id);
        DataByteArray docIdSet = new PForDeltaDocIdSetUDF().exec(tuple(bag(ids)));
        // List equality checks order, so the decoded bag must give the ids back ascending, exactly
        // as encoded.
        assertEquals(ids, ids(new GetIdBagFromPForDeltaDocIdSetUDF().exec(tuple(docIdSet))));
    }

    @Test
    public void intersectionKeepsIdsInAllBags() throws IOException {
        DataBag bags = BagFactory.getInstance().newDefaultBag();
        // Each outer tuple holds one bag; only 3, 7 and 9 are in all three, so 1 and 4 are
        // dropped.
        bags.add(tuple(bag(Arrays.asList(1, 3, 7, 9))));
        bags.add(tuple(bag(Arrays.asList(3, 4, 7, 9))));
        bags.add(tuple(bag(Arrays.asList(3, 7, 9))));
        assertEquals(Arrays.asList(3, 7, 9),
            ids(new FindAndIntersectionsUsingPForDeltaDocIdSetUDF().exec(tuple(bags))));
    }

    @Test
    public void badInputs() throws IOException {
        // Unparseable text yields an empty string, while a null or empty tuple yields null.
        assertEquals("", new ExtractHostFromOrigUrlUDF().exec(tuple("not a url")));
        assertNull(new ExtractHostFromOrigUrlUDF().exec(null));
        assertNull(new ExtractHostFromOrigUrlUDF().exec(tuple()));
        assertNull(new PForDeltaDocIdSetUDF().exec(tuple()));
        assertNull(new GetIdBagFromPForDeltaDocIdSetUDF().exec(tuple()));
        assertNull(new FindAndIntersectionsUsingPForDeltaDocIdSetUDF().exec(tuple()));
    }

    @Test(expected = IOException.class)
    public void bytesThatAreNoDocIdSetRaise() throws IOException {
        new GetIdBagFromPForDeltaDocIdSetUDF().exec(tuple(new DataByteArray("no doc set")));
    }
}
