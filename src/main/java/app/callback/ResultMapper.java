/*
 * Shared stateless mapper that turns each data source result into image info through
 * RequestProcessor.createImageInfo.
 */
package app.callback;

import callback.Mapper;

import datasource.DataSourceResult;

final class ResultMapper implements Mapper {

  private static final ResultMapper INSTANCE = new ResultMapper();

  private ResultMapper() {}

  public static Mapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object dataSource) {
    // Any input that is not a DataSourceResult throws ClassCastException here.
    DataSourceResult dataSourceResult = (DataSourceResult) dataSource;
    return RequestProcessor.createImageInfo(dataSourceResult);
  }
}
