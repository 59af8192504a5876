// Stand-in for Cardinal Components' ComponentProvider: a marker on what carries components (entities, worlds).
package org.ladysnake.cca.api.v3.component;

public interface ComponentProvider {
}
