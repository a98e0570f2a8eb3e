package cor.com.module.entity;

/**
 * Marker for the module's data entities.
 */
public interface IEntity {
}
