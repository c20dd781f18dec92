package com.evnovex.imwhooser.domain.datainput;

import java.text.DateFormat;
import java.util.List;
import java.util.Set;

import javax.annotation.Generated;

import org.javalite.activejdbc.CallbackListener;
import org.javalite.activejdbc.LazyList;
import org.javalite.activejdbc.MetaModel;
import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelDelegate;
import org.javalite.activejdbc.ModelListener;
import org.javalite.activejdbc.ScopeBuilder;
import org.javalite.activejdbc.annotations.Cached;
import org.javalite.activejdbc.annotations.Table;
import org.javalite.activejdbc.associations.Association;
import org.javalite.conversion.Converter;
import org.javalite.validation.NumericValidationBuilder;
import org.javalite.validation.ValidationBuilder;
import org.javalite.validation.Validator;

@Table("log_w2_per_osoba")
public class LogW2PerOsoba extends Model {
  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static MetaModel getMetaModel() {
    return ModelDelegate.metaModelOf(LogW2PerOsoba.modelClass());
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static MetaModel metaModel() {
    return ModelDelegate.metaModelOf(LogW2PerOsoba.modelClass());
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static <T extends Model> T findOrCreateIt(Object... namesAndValues) {
    return (T)(T) ModelDelegate.findOrCreateIt(LogW2PerOsoba.modelClass(), namesAndValues);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static <T extends Model> T findOrInit(Object... namesAndValues) {
    return (T)(T) ModelDelegate.findOrInit(LogW2PerOsoba.modelClass(), namesAndValues);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static Set<String> attributeNames() {
    return ModelDelegate.attributeNames(LogW2PerOsoba.modelClass());
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static List<Association> associations() {
    return ModelDelegate.associations(LogW2PerOsoba.modelClass());
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static int delete(String query, Object... params) {
    return ModelDelegate.delete(LogW2PerOsoba.modelClass(), query, params);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static boolean exists(Object id) {
    return ModelDelegate.exists(LogW2PerOsoba.modelClass(), id);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static int deleteAll() {
    return ModelDelegate.deleteAll(LogW2PerOsoba.modelClass());
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static int update(String updates, String conditions, Object... params) {
    return ModelDelegate.update(LogW2PerOsoba.modelClass(), updates, conditions, params);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static int updateAll(String updates, Object... params) {
    return ModelDelegate.updateAll(LogW2PerOsoba.modelClass(), updates, params);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  protected static NumericValidationBuilder validateNumericalityOf(String... attributeNames) {
    return ModelDelegate.validateNumericalityOf(LogW2PerOsoba.modelClass(), attributeNames);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static ValidationBuilder addValidator(Validator validator) {
    return ModelDelegate.validateWith(LogW2PerOsoba.modelClass(), validator);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  protected static void addScope(String name, String criteria) {
    ModelDelegate.addScope(LogW2PerOsoba.modelClass().getName(), name, criteria);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.952+0000")
  public static void removeValidator(Validator validator) {
    ModelDelegate.removeValidator(LogW2PerOsoba.modelClass(), validator);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  public static List<Validator> getValidators(Class<? extends Model> clazz) {
    return ModelDelegate.validatorsOf(clazz);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static ValidationBuilder validateRegexpOf(String attributeName, String pattern) {
    return ModelDelegate.validateRegexpOf(LogW2PerOsoba.modelClass(), attributeName, pattern);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static ValidationBuilder validateEmailOf(String attributeName) {
    return ModelDelegate.validateEmailOf(LogW2PerOsoba.modelClass(), attributeName);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static ValidationBuilder validateRange(String attributeName, Number min, Number max) {
    return ModelDelegate.validateRange(LogW2PerOsoba.modelClass(), attributeName, min, max);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static ValidationBuilder validatePresenceOf(String... attributeNames) {
    return ModelDelegate.validatePresenceOf(LogW2PerOsoba.modelClass(), attributeNames);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static ValidationBuilder validateWith(Validator validator) {
    return ModelDelegate.validateWith(LogW2PerOsoba.modelClass(), validator);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static void convertWith(Converter converter, String... attributeNames) {
    ModelDelegate.convertWith(LogW2PerOsoba.modelClass(), converter, attributeNames);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static void dateFormat(String pattern, String... attributeNames) {
    ModelDelegate.dateFormat(LogW2PerOsoba.modelClass(), pattern, attributeNames);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static void dateFormat(DateFormat format, String... attributeNames) {
    ModelDelegate.dateFormat(LogW2PerOsoba.modelClass(), format, attributeNames);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static void timestampFormat(String pattern, String... attributeNames) {
    ModelDelegate.timestampFormat(LogW2PerOsoba.modelClass(), pattern, attributeNames);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static void timestampFormat(DateFormat format, String... attributeNames) {
    ModelDelegate.timestampFormat(LogW2PerOsoba.modelClass(), format, attributeNames);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static void blankToNull(String... attributeNames) {
    ModelDelegate.blankToNull(LogW2PerOsoba.modelClass(), attributeNames);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  protected static void zeroToNull(String... attributeNames) {
    ModelDelegate.zeroToNull(LogW2PerOsoba.modelClass(), attributeNames);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  public static boolean belongsTo(Class<? extends Model> targetClass) {
    return ModelDelegate.belongsTo(LogW2PerOsoba.modelClass(), targetClass);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  public static void callbackWith(CallbackListener... listeners) {
    ModelDelegate.callbackWith(LogW2PerOsoba.modelClass(), listeners);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.953+0000")
  public static <T extends Model> T create(Object... namesAndValues) {
    return (T)(T) ModelDelegate.create(LogW2PerOsoba.modelClass(), namesAndValues);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static <T extends Model> T createIt(Object... namesAndValues) {
    return (T)(T) ModelDelegate.createIt(LogW2PerOsoba.modelClass(), namesAndValues);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static <T extends Model> T findById(Object id) {
    return (T)(T) ModelDelegate.findById(LogW2PerOsoba.modelClass(), id);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static <T extends Model> T findByCompositeKeys(Object... values) {
    return (T)(T) ModelDelegate.findByCompositeKeys(LogW2PerOsoba.modelClass(), values);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static <T extends Model> LazyList<T> where(String subquery, Object... params) {
    return ModelDelegate.where(LogW2PerOsoba.modelClass(), subquery, params);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static <T extends Model> ScopeBuilder<T> scopes(String... scopes) {
    return new ScopeBuilder(LogW2PerOsoba.modelClass(),scopes);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static <T extends Model> ScopeBuilder<T> scope(String scope) {
    return new ScopeBuilder(LogW2PerOsoba.modelClass(),new String[]{scope});
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static <T extends Model> LazyList<T> find(String subquery, Object... params) {
    return ModelDelegate.where(LogW2PerOsoba.modelClass(), subquery, params);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static <T extends Model> T findFirst(String subQuery, Object... params) {
    return (T)(T) ModelDelegate.findFirst(LogW2PerOsoba.modelClass(), subQuery, params);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static <T extends Model> T first(String subQuery, Object... params) {
    return (T)(T) ModelDelegate.findFirst(LogW2PerOsoba.modelClass(), subQuery, params);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static void findWith(ModelListener listener, String query, Object... params) {
    ModelDelegate.findWith(LogW2PerOsoba.modelClass(), listener, query, params);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.954+0000")
  public static <T extends Model> LazyList<T> findBySQL(String fullQuery, Object... params) {
    return ModelDelegate.findBySql(LogW2PerOsoba.modelClass(), fullQuery, params);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.955+0000")
  public static <T extends Model> LazyList<T> findAll() {
    return ModelDelegate.findAll(LogW2PerOsoba.modelClass());
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.955+0000")
  public static Long count() {
    return ModelDelegate.count(LogW2PerOsoba.modelClass());
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.955+0000")
  public static Long count(String query, Object... params) {
    return ModelDelegate.count(LogW2PerOsoba.modelClass(), query, params);
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.955+0000")
  private static <T extends Model> Class<T> modelClass() {
    return (Class<T>)(Class) LogW2PerOsoba.class;
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.955+0000")
  public static String getTableName() {
    return ModelDelegate.tableNameOf(LogW2PerOsoba.modelClass());
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.955+0000")
  public static boolean isCached() {
    return LogW2PerOsoba.modelClass().getAnnotation(Cached.class) != null;
  }

  @Generated(value = "org.javalite.instrumentation.ModelInstrumentation", date = "2025-04-01T10:50:09.955+0000")
  public static void purgeCache() {
    ModelDelegate.purgeCache(LogW2PerOsoba.modelClass());
  }
}
