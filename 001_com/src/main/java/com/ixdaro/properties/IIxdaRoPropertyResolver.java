package com.ixdaro.properties;

/**
 * Strategy fetching the value of a {@link IIxdaRoProperty} from an external source, such as the JVM
 * properties or the environment.
 */
public interface IIxdaRoPropertyResolver
{

  /**
   * @param prop the property to resolve
   * @return its value, or {@code null} when this resolver does not define it
   */
  Object fetch(IIxdaRoProperty prop);

  /**
   * Chains resolvers: the composed resolver asks them in the given order and answers the first
   * non-null value, or {@code null} when none defines the property.
   *
   * @param resolvers the resolvers, by priority
   * @return the composed resolver
   */
  static IIxdaRoPropertyResolver compose(final IIxdaRoPropertyResolver... resolvers) {
    // The array is read on every fetch, not copied, so changes the caller makes to a passed array
    // later change the chain.
    return prop -> {
      for (final IIxdaRoPropertyResolver resolver : resolvers) {
        final Object value = resolver.fetch(prop);
        // Only null falls through to the next resolver. Any other value, such as an empty string,
        // ends the search.
        if (value != null) {
          return value;
        }
      }
      return null;
    };
  }
}
