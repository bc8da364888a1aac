package com.torlezo.android.kpc.javax.security.auth;

import java.security.DomainCombiner;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.util.Set;
import javax.security.auth.AuthPermission;
import javax.security.auth.Subject;

/**
 * <p>
 * SubjectDomainCombiner updates ProtectionDomain(s) with Principal(s) from the
 * Subject and combines the ProtectionDomain(s) with a new set of
 * ProtectionDomain(s). Updates will be returned in a new array.
 * </p>
 *
 */
public class SubjectDomainCombiner implements DomainCombiner {

    private Subject subject;
    /**
     * One shared permission instance is used for every getSubject check.
     */
    private static final AuthPermission _GET = new AuthPermission(
            "getSubjectFromDomainCombiner");// a single instance of
    // AuthPermission using
    // "getSubjectFromDomainCombiner"
    // as its parameter

    /**
     * <p>
     * Constructor that instantiates this class with a <code>subject</code>.
     * </p>
     *
     * @param subject A <code>subject</code> of type Subject.
     */
    public SubjectDomainCombiner(Subject subject) {
        // Throwing null raises NullPointerException, so a null subject is rejected here.
        if (subject == null)
            throw null;

        this.subject = subject;
    }

    /**
     * <p>
     * This returns Subject's subject which is passed in constructor. Calling
     * this method requires <code>AuthPermission("getSubjectFromDomainCombiner")
     * </code>
     * </p>
     *
     * @return This returns Subject's subject which is passed in constructor.
     * @throws SecurityException SecurityException if there is no
     *                           AuthPermission("getSubjectFromDomainCombiner") pemission
     */
    public Subject getSubject() {
        SecurityManager sm = System.getSecurityManager();
        // The permission is checked only when a security manager is installed; without one the
        // subject is returned unchecked.
        if (sm != null)
            sm.checkPermission(_GET);
        return subject;
    }

    /**
     * <p>
     * Updates ProtectionDomain(s) with Principal(s) from the Subject and
     * combines the ProtectionDomain(s) and a new set of ProtectionDomains.
     * Updates will be returned in a new array. See DomainCombiner for more
     * info.
     * </p>
     *
     * @param currentDomains assigned ProtectionDomains of current context
     * @param assignedDomains assigned ProtectionDomains of parent context
     * @return ProtectionDomain[] updated ProtectionDomain(s)
     */
    @Override
    public ProtectionDomain[] combine(ProtectionDomain[] currentDomains,
                                      ProtectionDomain[] assignedDomains) {
        // get the size so we can size a new ProtectionDomain array
        int len = 0;
        if (currentDomains != null)
            len += currentDomains.length;
        if (assignedDomains != null)
            len += assignedDomains.length;
        // Both arrays null or empty gives null, not an empty array.
        if (len == 0)
            return null;

        // create the new array
        ProtectionDomain[] pds = new ProtectionDomain[len];
        int i = 0;
        Principal[] p;
        int iSub;
        if (currentDomains != null) {
            // The principals are read once per combine call and attached to every rebuilt current
            // domain.
            Set pset = subject.getPrincipals();
            p = (Principal[]) pset.toArray(new Principal[pset.size()]);

            for (iSub = 0; iSub < currentDomains.length; iSub++) {
                // A null entry leaves a null at the same index, so the rebuilt domains keep their
                // positions.
                if (currentDomains[iSub] == null)
                    continue;

                pds[iSub] = new ProtectionDomain(
                        currentDomains[iSub].getCodeSource(),
                        currentDomains[iSub].getPermissions(),
                        currentDomains[iSub].getClassLoader(), p);
            }
            // Assigned domains start right after all current slots and are copied unchanged; for
            // example, 2 current and 3 assigned give 5 entries, with the assigned ones at indices
            // 2 to 4.
            i = iSub;
        }

        if (assignedDomains != null)
            System.arraycopy(assignedDomains, 0, pds, i, assignedDomains.length);

        return pds;
    }
}
