/*
 * Tests DaoQueries queries against a realm opened through DaoQueries, under Robolectric. addCatch
 * writes a catch keyed "c<day>" in its own transaction, each with one product article and one
 * custom product. keys() turns a result into a list of keys so that both membership and order can
 * be asserted. The checks cover date and id-list filters, linked-product filters, session
 * membership by either key, completed and draft catches, and lookup by id.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.ContentFilterDAO;
import com.nortefen.fishfriender.model.DAOs.CustomProductDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DAOs.ProductFullDAO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;

/** The query rules that the store's callers rely on, through DaoQueries. */
@RunWith(RobolectricTestRunner.class)
public class DaoQueriesTest {
    /**
     * The realm is opened when the test instance is built and closed after each test.
     */
    private final Realm db = DaoQueries.openRealm();

    @After
    public void close() {
        db.close();
    }

    /** Catch "c<day>" on day <day>, with a species, a catch method, a product article and a custom product. */
    private void addCatch(int day, String species, String method, String article, String custom, String sessionId, boolean draft) {
        // copyToRealmOrUpdate inserts a new catch keyed "c<day>", or replaces the stored catch
        // that has that key. The date is day × 86,400,000 ms, so "c2" falls exactly at the start
        // of day 2.
        db.executeTransaction(realm -> {
            CatchDAO catchDAO = new CatchDAO();
            catchDAO.setPrimaryKeyStr("c" + day);
            catchDAO.setDate(new Date(day * 86_400_000L));
            catchDAO.setSpeciesId(species);
            catchDAO.setCatchMethodId(method);
            catchDAO.setFishingSessionId(sessionId);
            catchDAO.setDraft(draft);
            ProductFullDAO product = new ProductFullDAO();
            product.setProductArticleId(article);
            catchDAO.setProductArticles(new RealmList<>());
            catchDAO.getProductArticles().add(product);
            CustomProductDAO customProduct = new CustomProductDAO();
            customProduct.setPrimaryKeyStr("p" + day);
            customProduct.setServerId(custom);
            catchDAO.setCustomProducts(new RealmList<>());
            catchDAO.getCustomProducts().add(customProduct);
            realm.copyToRealmOrUpdate(catchDAO);
        });
    }

    private static List<String> keys(List<CatchDAO> catches) {
        List<String> keys = new ArrayList<>();
        for (CatchDAO catchDAO : catches) keys.add(catchDAO.getPrimaryKeyStr());
        return keys;
    }

    @Test
    public void filterMatchesDatesInListsAndLinkedProducts() {
        addCatch(1, "pike", "spin", "a1", "x1", null, false);
        addCatch(2, "perch", "fly", "a2", "x2", null, false);
        addCatch(3, "pike", "fly", "a1", "x2", null, false);
        addCatch(4, "pike", "fly", "a1", "x2", null, false);

        ContentFilterDAO filter = new ContentFilterDAO();
        filter.setStartDate(new Date(2 * 86_400_000L));
        filter.setEndDate(new Date(3 * 86_400_000L));
        // Start day 2 and end day 3 both count as inside the range. c2 and c3 match, while c1 is
        // before the range and c4 after it.
        assertEquals(Arrays.asList("c2", "c3"), keys(DaoQueries.queryCatches(db, filter).sort("date").findAll()));

        filter = new ContentFilterDAO();
        // A list filter matches any of its members, and "zander" matches nothing here.
        filter.setSpeciesIds(Arrays.asList("pike", "zander"));
        filter.setCatchMethodsIds(Arrays.asList("fly"));
        filter.setProductArticleIds(Arrays.asList("a1"));
        filter.setCustomProductIds(Arrays.asList("x2"));
        // All filters must hold together. c1 fails on method and custom product, and c2 fails on
        // species and article, so only c3 and c4 remain.
        assertEquals(Arrays.asList("c3", "c4"), keys(DaoQueries.queryCatches(db, filter).sort("date").findAll()));
    }

    @Test
    public void sessionCatchesMatchEitherKeyAndCompletedOnesSortNewestFirst() {
        FishingSessionDAO session = new FishingSessionDAO();
        session.setPrimaryKeyStr("local");
        session.setServerId("server");
        addCatch(1, null, null, null, null, "local", false);
        addCatch(2, null, null, null, null, "server", false);
        addCatch(3, null, null, null, null, "other", false);
        addCatch(4, null, null, null, null, null, false);
        addCatch(5, null, null, null, null, null, false);
        addCatch(6, null, null, null, null, null, true);

        // Session membership matches either the local key ("local") or the server id ("server").
        // Catches under "other" or with no session are left out.
        assertEquals(Arrays.asList("c1", "c2"), keys(DaoQueries.queryCatchesOfSession(db, session).sort("date").findAll()));
        // With true, only c4 and c5 come back, newest first, without any sort call. The
        // session-linked c1 to c3 and the draft c6 are absent.
        assertEquals(Arrays.asList("c5", "c4"), keys(DaoQueries.queryCompletedCatches(db, true).findAll()));
        assertEquals(Arrays.asList("c6"), keys(DaoQueries.queryDraftCatches(db).findAll()));
        // Looked up here by its local key.
        assertEquals("c2", DaoQueries.findCatchByAnyId(db, "c2").getPrimaryKeyStr());
    }
}
