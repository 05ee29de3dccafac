/*
 * Contract for listing all imported projects or loading one by name, each result returned through
 * ImportCallback.
 */
package com.calvofen.number.pixel.art.task;

import com.calvofen.number.pixel.art.category.Data;

import java.util.List;

public interface ImportLoader {

    void loadImports();

    void loadImport(String projectName);

    interface ImportCallback {

        void onImportListLoaded(List<Data> importList);

        void onImportLoaded(Data importedData);
    }
}
