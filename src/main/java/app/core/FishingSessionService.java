/*
 * Computes distance and duration for recorded fishing sessions and applies edits and deletions to
 * their Realm objects. Segment distance is the sum of distances between consecutive points, and
 * session totals add per-segment stored values, falling back to a computed distance or to the time
 * elapsed for an open segment. updateSession takes an edited unmanaged copy, trims its original
 * segments and points to the new end date and recomputes its totals. In one transaction it then
 * copies the fields onto the managed session, replaces its segments, moves catches in or out by
 * date and queues synchronization operations. deleteSession removes a session together with the
 * points of all its segments.
 */
package app.core;

import android.location.Location;
import android.util.Log;

import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionPointDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionSegmentDAO;

import app.services.sync.SynchronizationOperation;
import app.util.CommonUtils;
import app.util.StringUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class FishingSessionService {
    /**
     * Result holder for computeSessionTotals: distance in the metres produced by
     * Location.distanceBetween or stored on segments, duration in seconds.
     */
    public static class SessionTotals {
        public SessionTotals(Double distance, Double duration) {
            this.distance = distance;
            this.duration = duration;
        }
        public Double distance;
        public Double duration;
    }

    /**
     * Returns null for a null segment, and 0 for zero or one point. Each neighbouring pair in the
     * order of getPointsSorted adds results[0], the distance in metres, so points A, B, C give
     * d(A,B)+d(B,C).
     */
    public static Double computeSegmentDistance(FishingSessionSegmentDAO segment) {
        if(segment == null) {
            return null;
        }
        double segmentDistance = 0;
        FishingSessionPointDAO previousPoint = null;
        for (FishingSessionPointDAO point : segment.getPointsSorted()) {
            if(previousPoint != null) {
                float[] results = new float[3];
                Location.distanceBetween(previousPoint.getLatitude(), previousPoint.getLongitude(),
                        point.getLatitude(), point.getLongitude(), results);
                segmentDistance += results[0];
            }

            previousPoint = point;
        }

        return segmentDistance;
    }

    /**
     * Returns null for a null session, otherwise totals starting at 0. A stored segment distance
     * is used as is, else it is computed from the points. Duration uses the stored value, else the
     * time from start until now, and a segment with neither adds 0. Example: a closed 600 s
     * segment plus an open one started 120 s ago give 720 s.
     */
    public static SessionTotals computeSessionTotals(FishingSessionDAO session) {
        if(session == null) {
            return null;
        }
        double totalDistance = 0;
        double totalDuration = 0;
        List<FishingSessionSegmentDAO> sortedSegments = session.getSegmentsSorted();

        for (FishingSessionSegmentDAO segment : sortedSegments) {
            double segmentDistance = 0;
            if(segment.getTotalDistance() != null) {
                segmentDistance = segment.getTotalDistance();
                totalDistance += segmentDistance;
            } else {
                Double distance = FishingSessionService.computeSegmentDistance(segment);
                if (distance != null) {
                    segmentDistance = distance;
                    totalDistance += segmentDistance;
                }
            }
            double segmentDuration = 0;
            if (segment.getTotalDuration() != null) {
                segmentDuration = segment.getTotalDuration().doubleValue();
            } else if (segment.getStartDate() != null) {
                // segment still running: count up to now
                long nowMillis = new Date().getTime();
                long startMillis = segment.getStartDate().getTime();
                // Milliseconds to seconds: a start 90000 ms before now gives 90.0.
                segmentDuration = (nowMillis - startMillis) / 1000.0;
            }

            totalDuration += segmentDuration;
        }

        return new FishingSessionService.SessionTotals(totalDistance, totalDuration);
    }

    /**
     * Does nothing for an unmanaged session; otherwise every deletion happens inside one
     * transaction.
     */
    public static void deleteSession(Realm realm, FishingSessionDAO managedSession, boolean modifiedByCurrentUser) {
        if(!managedSession.isManaged()) {
            return;
        }
        realm.executeTransaction(transactionRealm -> {
            // The server id is read before deleteFromRealm, after which the managed object can no
            // longer be read.
            String serverId = managedSession.getServerId();

            // Realm does not cascade deletes, so points are removed first, while the segments that
            // hold them still exist.
            for(FishingSessionSegmentDAO segment : managedSession.getSegments()) {
                segment.getPoints().deleteAllFromRealm();
            }

            for(FishingSessionSegmentDAO originalSegment : managedSession.getOriginalSegments()) {
                originalSegment.getPoints().deleteAllFromRealm();
            }

            managedSession.getOriginalSegments().deleteAllFromRealm();

            managedSession.getSegments().deleteAllFromRealm();
            managedSession.deleteFromRealm();
            // Only a session that has a server id and was changed by the current user produces a
            // deletion operation.
            if (modifiedByCurrentUser && StringUtils.isNotEmpty(serverId)) {
                transactionRealm.insert(SynchronizationOperation.createDeletedFishingSession(serverId));
            }
        });
    }

    /**
     * Requires a managed target and an unmanaged edited copy; passing the wrong kind of either is
     * logged and ignored. The unmanaged copy is changed in place, with its segments rebuilt and
     * its totals overwritten, before anything managed is written.
     */
    public static void updateSession(Realm realm, FishingSessionDAO managedSession, FishingSessionDAO standaloneSession) {
        if (managedSession.getRealm() == null) {
            Log.e("FishingSessionService", "Tried to update a standalone session");
            return;
        }
        if (standaloneSession.getRealm() != null) {
            Log.e("FishingSessionService", "Tried to update session with a non standalone standaloneSession");
            return;
        }

        // A copy, so that the session's own end date stays as it is
        final Date endDate = standaloneSession.getEndDate() != null ? new Date(standaloneSession.getEndDate().getTime()) : null;
        if(endDate != null) {
            // segments and points are kept up to one minute past the end
            endDate.setTime(endDate.getTime() + 60000);
        }

        if(endDate != null) {
            // Segments are rebuilt from the original segments rather than the current ones, so an
            // earlier trim does not limit a later, longer end date.
            standaloneSession.getSegments().clear();
            List<FishingSessionSegmentDAO> originalSegments = standaloneSession.getOriginalSegmentsSorted();
            List<FishingSessionSegmentDAO> segments = CommonUtils.mapNonNull(originalSegments, (segment, index) -> {
                // A segment that starts after the cutoff yields null and is not kept.
                if (segment.getStartDate().after(endDate)) {
                    return null;
                }
                // Each kept segment gets a new key before it is added to the managed session,
                // whose old segments are deleted in the transaction.
                segment.setPrimaryKeyStr(DaoQueries.generateKey());
                // Points are copied out before the list is cleared, and only those up to the
                // cutoff are added back.
                List<FishingSessionPointDAO> currentPoints = new ArrayList<FishingSessionPointDAO>(segment.getPointsSorted());
                segment.getPoints().clear();
                List<FishingSessionPointDAO> newPoints = CommonUtils.mapNonNull(currentPoints, (point, index2) -> {
                    // Example: an end at 3600000 ms gives a cutoff of 3660000; a point at 3630000
                    // is kept, one at 3700000 is dropped.
                    if (point.getTimestamp() > endDate.getTime()) return null;
                    return point;
                });
                segment.getPoints().addAll(newPoints);

                // An end date past the cutoff is clamped to it, so the stored duration matches the
                // trimmed points.
                if(segment.getEndDate().after(endDate)) {
                    segment.setEndDate(endDate);
                }
                Double segmentDistance = computeSegmentDistance(segment);
                segment.setTotalDistance(segmentDistance);

                // Seconds between the possibly clamped dates: a start at 0 ms and an end at 90500
                // ms give 90.5.
                double duration = (segment.getEndDate().getTime() - segment.getStartDate().getTime()) / 1000.0;
                segment.setTotalDuration(duration);

                return segment;
            });

            standaloneSession.getSegments().addAll(segments);
        }

        // With an end date, the totals come from the rebuilt segments' stored values; without one,
        // the existing segments are used as they are, and open ones count up to now.
        SessionTotals sessionTotals = computeSessionTotals(standaloneSession);
        if(sessionTotals != null) {
            standaloneSession.setTotalDistance(sessionTotals.distance);
            standaloneSession.setTotalDuration(sessionTotals.duration);
        }

        final RealmResults<CatchDAO> catchesToAdd;
        final RealmResults<CatchDAO> catchesToRemove;
        // Catches are reassigned only when both dates are set; otherwise membership is left as it
        // is.
        if(standaloneSession.getStartDate() != null && standaloneSession.getEndDate() != null) {
            // Completed catches dated within the session, both bounds included, are candidates to
            // join, and this session's catches outside the range are set to leave. Both queries
            // run before the transaction, using the edited dates.
            catchesToAdd = DaoQueries.queryCompletedCatches(realm, true).greaterThanOrEqualTo("date", standaloneSession.getStartDate())
                    .lessThanOrEqualTo("date", standaloneSession.getEndDate()).findAll();
            catchesToRemove = DaoQueries.queryCatchesOfSession(realm, managedSession).beginGroup().lessThan("date", standaloneSession.getStartDate()).or().greaterThan("date", standaloneSession.getEndDate()).endGroup().findAll();
        } else {
            catchesToAdd = null;
            catchesToRemove = null;
        }

        realm.executeTransaction(transactionRealm -> {
            // The edited start wins; the stored one is kept only when none was given.
            managedSession.setStartDate(CommonUtils.firstNonNull(new Date[] {standaloneSession.getStartDate(), managedSession.getStartDate()}));
            managedSession.setEndDate(standaloneSession.getEndDate());
            managedSession.setTitle(standaloneSession.getTitle());
            managedSession.setTimezone(standaloneSession.getTimezone());
            managedSession.setObservations(standaloneSession.getObservations());
            managedSession.setCatchMethodId(standaloneSession.getCatchMethodId());
            managedSession.setCatchMethodCustomName(standaloneSession.getCatchMethodCustomName());
            managedSession.setSessionPrivacyLevel(standaloneSession.getSessionPrivacyLevel());
            managedSession.setPlacePrivacyLevel(standaloneSession.getPlacePrivacyLevel());

            // The old segments and their points are deleted, not only unlinked.
            for(FishingSessionSegmentDAO segment : managedSession.getSegments()) {
                segment.getPoints().deleteAllFromRealm();
            }
            managedSession.getSegments().deleteAllFromRealm();
            // Adding unmanaged segments to a managed list copies them into Realm.
            managedSession.getSegments().addAll(standaloneSession.getSegmentsSorted());

            managedSession.setTotalDuration(standaloneSession.getTotalDuration());
            managedSession.setTotalDistance(standaloneSession.getTotalDistance());

            // All sync operations are collected and inserted together at the end of the same
            // transaction.
            ArrayList<SynchronizationOperation> ops = new ArrayList<SynchronizationOperation>();
            SynchronizationOperation op = SynchronizationOperation.createFishingSessionUpdate(managedSession.getPrimaryKeyStr());
            ops.add(op);

            // catches
            String id = CommonUtils.buildSessionId(managedSession.getServerId(), managedSession.getPrimaryKeyStr());
            if(catchesToAdd != null && catchesToAdd.size() > 0) {
                for(CatchDAO catchDAO : catchesToAdd) {
                    if (catchDAO.isValid()) {
                        // A catch already linked to this id is skipped, so no redundant update is
                        // queued for it.
                        if (!Objects.equals(catchDAO.getFishingSessionId(), id)) {
                            catchDAO.setFishingSessionId(id);
                            SynchronizationOperation catchUpdateOp = SynchronizationOperation.createCatchUpdate(catchDAO.getPrimaryKeyStr());
                            ops.add(catchUpdateOp);
                        }
                    }
                }
            }
            if(catchesToRemove != null && catchesToRemove.size() > 0) {
                for(CatchDAO catchDAO : catchesToRemove) {
                    if(catchDAO.isValid()) {
                        // Each catch outside the new range is unlinked and gets its own update
                        // operation.
                        catchDAO.setFishingSessionId(null);
                        SynchronizationOperation catchUpdateOp = SynchronizationOperation.createCatchUpdate(catchDAO.getPrimaryKeyStr());
                        ops.add(catchUpdateOp);
                    }
                }
            }

            transactionRealm.insert(ops);
        });
    }
}
