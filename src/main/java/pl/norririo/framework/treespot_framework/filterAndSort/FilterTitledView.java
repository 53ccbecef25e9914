package pl.norririo.framework.treespot_framework.filterAndSort;

import io.reactivex.Observable;
import pl.norririo.framework.core_treespot_framework.filterAndSort.FilterView;

/**
 * A filter of the panel opened from a button, whose title tells what is picked. Java, so that
 * Kotlin implementations override the getter and Kotlin callers read it as a property.
 */
public interface FilterTitledView extends FilterView {
    Observable<String> getButtonTitleEmitter();
}
