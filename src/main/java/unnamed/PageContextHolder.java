/*
 * Lets an implementer hand out its PageContainer through one getter.
 */
package unnamed;

public interface PageContextHolder {
    PageContainer getPageContext();
}
