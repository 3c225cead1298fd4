/*
 * Builds a QueryDSL predicate from a Criterion over an entity path. Each dotted field name is
 * resolved by reflection into a typed Path, stepping into collection elements with any(). The
 * string values are then parsed into that path's Java type, and the predicates for all fields are
 * ORed together. Resolved paths are cached per entity class. Value parsers and type-specific
 * predicate builders come from injected beans and are indexed by their generic type in init, which
 * has to run before getPredicate; a type with no parser falls back to Jackson conversion.
 */
package io.github.velnevel.search.querydsl.condition;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Constant;
import com.querydsl.core.types.ConstantImpl;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.StringPath;

import io.github.velnevel.search.model.Criterion;
import io.github.velnevel.search.model.FilterOperation;
import io.github.velnevel.search.model.SearchException;
import io.github.velnevel.search.querydsl.annotation.DefaultSearchField;
import io.github.velnevel.search.querydsl.condition.converter.TypifiedPredicateBuilder;
import io.github.velnevel.search.querydsl.condition.parser.ConditionValueParser;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.GenericTypeResolver;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class DslCondition {

  private final static Logger LOGGER = LoggerFactory.getLogger(DslCondition.class.getName());

  /**
   * Type is the Java class at the end of the path and selects both the value parser and the
   * predicate builder; a null type marks a name that did not resolve.
   */
  private record DslDynamicToken<T>(Class<?> type, Path<T> fieldPath) {
  }

  private final ObjectMapper objectMapper;
  private final List<ConditionValueParser<?>> valueParsers;
  private final List<TypifiedPredicateBuilder<?>> operationReplacers;

  /**
   * Keyed by each parser's resolved type argument, and also filled lazily with Jackson fallbacks
   * by parseValue.
   */
  private final Map<Class<?>, ConditionValueParser<?>> valueParserMap = new ConcurrentHashMap<>();
  private final Map<Class<?>, TypifiedPredicateBuilder<?>> typeOperationReplacerMap = new ConcurrentHashMap<>();
  /**
   * Entity class to field name to resolved token; getToken stores only tokens that resolved.
   */
  private final Map<Class<?>, Map<String, DslDynamicToken<?>>> fieldTokens = new ConcurrentHashMap<>();

  /**
   * Each dotted segment is looked up as a field on the current type, starting from the entity
   * class, and the path grows one step per segment. For example, "orders.item.name" steps into the
   * orders collection's elements, then item on the element class, then name as a StringPath. An
   * unknown segment nulls the type and stops the walk, and an empty name yields no segments, so
   * both leave type null and getToken rejects them.
   */
  private static DslDynamicToken<?> parseFieldName(EntityPathBase<?> entityPath, String fieldName) {
    Class<?> type = null;
    Path<?> fieldPath = new PathBuilder<>(entityPath.getType(), entityPath.getMetadata());

    StringTokenizer stringTokenizer = new StringTokenizer(fieldName, ".");
    while (stringTokenizer.hasMoreTokens()) {
      String nextToken = stringTokenizer.nextToken();
      // Spring's findField also searches superclasses, so inherited fields resolve.
      Field field = ReflectionUtils.findField(type != null ? type : entityPath.getType(), nextToken);

      if (field != null) {
        DslDynamicToken<?> nextDslToken = getNextToken(fieldPath, field, stringTokenizer.hasMoreTokens());
        type = nextDslToken.type;
        fieldPath = nextDslToken.fieldPath;
      } else {
        type = null;
        break;
      }
    }

    return new DslDynamicToken<>(type, fieldPath);
  }

  private static DslDynamicToken<?> getNextToken(Path<?> fieldPath, Field field, boolean hasNext) {
    final DslDynamicToken<?> result;
    Class<?> currentTokenType = field.getType();
    PathBuilder<?> currentStepBuilder = new PathBuilder<>(fieldPath.getType(), fieldPath.getMetadata());

    // A raw collection gives Object as element type, so any later segment is searched for on
    // Object.
    if (Collection.class.isAssignableFrom(currentTokenType)) {
      Type gType = field.getGenericType();
      if (gType instanceof ParameterizedType parameterizedType) {
        currentTokenType = getCurrentTokenType(currentTokenType, parameterizedType);
      } else {
        currentTokenType = Object.class;
      }
      final Path<?> collectionAny;
      // String elements get a StringPath so string-specific predicate builders can act on them.
      if (!String.class.isAssignableFrom(currentTokenType)) {
        collectionAny = currentStepBuilder.getCollection(field.getName(), currentTokenType).any();
      } else {
        collectionAny = currentStepBuilder.getCollection(field.getName(), String.class, StringPath.class).any();
      }
      // When more segments follow, the walk continues from the element path and element type.
      if (hasNext) {
        result = new DslDynamicToken<>(currentTokenType, collectionAny);
      } else {
        // A path ending at a collection compares against the element's @DefaultSearchField if its
        // class declares one directly (inherited fields are not checked); otherwise the element
        // itself is compared.
        Optional<Field> searchByDefaultField = Arrays.stream(currentTokenType.getDeclaredFields())
                .filter(f -> Arrays.stream(f.getDeclaredAnnotations())
                        .anyMatch(annotation -> annotation.annotationType() == DefaultSearchField.class)).findAny();
        if (searchByDefaultField.isPresent()) {
          Field defaultField = searchByDefaultField.get();
          PathBuilder<?> dynBuilder = new PathBuilder<>(collectionAny.getType(), collectionAny.getMetadata());
          // A String field needs a StringPath too, so its column is lowercased like the value.
          Path<?> defaultPath = String.class == defaultField.getType()
              ? dynBuilder.getString(defaultField.getName()) : dynBuilder.get(defaultField.getName());
          result = new DslDynamicToken<>(defaultField.getType(), defaultPath);
        } else {
          result = new DslDynamicToken<>(currentTokenType, collectionAny);
        }
      }
    } else if (String.class.isAssignableFrom(currentTokenType)) {
      StringPath stringPath = currentStepBuilder.getString(field.getName());
      result = new DslDynamicToken<>(String.class, stringPath);
    } else {
      // Any other type gets a plain path typed Object, while the token keeps the real field type
      // for parser lookup.
      PathBuilder<Object> objectPath = currentStepBuilder.get(field.getName());
      result = new DslDynamicToken<>(currentTokenType, objectPath);
    }
    return result;
  }

  /**
   * Class.forName takes the first type argument's name, which works for a plain class argument; if
   * the class is not found, the error is logged and the collection class itself is returned.
   */
  private static Class<?> getCurrentTokenType(Class<?> currentTokenType, ParameterizedType type) {
    Class<?> tempTokenType = currentTokenType;
    Type[] typeArguments = type.getActualTypeArguments();
    if (typeArguments.length > 0) {
      try {
        tempTokenType = Class.forName(typeArguments[0].getTypeName());
      } catch (ClassNotFoundException exc) {
        LOGGER.error(exc.getMessage(), exc);
      }
    }
    return tempTokenType;
  }

  /**
   * A later bean whose type argument matches an earlier one replaces it in the map.
   */
  @PostConstruct
  public void init() {
    valueParsers.forEach(parser -> {
      Class<?> clazz = GenericTypeResolver.resolveTypeArgument(parser.getClass(), ConditionValueParser.class);
      valueParserMap.put(clazz, parser);
    });
    operationReplacers.forEach(replacer -> {
      Class<?> clazz = GenericTypeResolver.resolveTypeArgument(replacer.getClass(), TypifiedPredicateBuilder.class);
      typeOperationReplacerMap.put(clazz, replacer);
    });
  }

  /**
   * The criterion matches a row if any of its fields matches, since each field's predicate is ORed
   * in. An empty field list leaves the builder empty, and its value is then null.
   */
  public Predicate getPredicate(EntityPathBase<?> entityPath, Criterion criterion) throws SearchException {
    Ops op = criterion.getOperation().getDslOp();
    if (op == null) {
      throw new SearchException(String.format("Unsupported operation: %s", criterion.getOperation()));
    }
    List<String> fieldsList = criterion.getFields();

    BooleanBuilder builder = new BooleanBuilder();
    for(String field : fieldsList) {

      DslDynamicToken<?> parsedToken = getToken(entityPath, field);
      // Values are parsed once per field because each field may resolve to a different type.
      Constant<?> constant = createConstant(criterion, parsedToken.type());
      builder.or(getTypifiedPredicate(op, parsedToken, constant));
    }
    return builder.getValue();
  }

  private BooleanExpression getTypifiedPredicate(Ops op, DslDynamicToken<?> parsedToken,
                                                 Constant<?> constant) {
    // Lookup is by the exact class, so a builder registered for a supertype is not used for its
    // subtypes.
    TypifiedPredicateBuilder<?> predicateReplacer = typeOperationReplacerMap.get(parsedToken.type());
    return predicateReplacer == null
            ? Expressions.predicate(op, parsedToken.fieldPath(), constant)
            : predicateReplacer.replace(op, parsedToken.fieldPath(), constant);
  }

  private Object parseValue(String strValue, Class<?> type, FilterOperation operation) {
    // computeIfAbsent caches the Jackson fallback per type so later calls reuse it; the fallback
    // ignores the operation.
    ConditionValueParser<?> parser = valueParserMap.computeIfAbsent(type, cls -> (value, op) ->
          objectMapper.convertValue(value, type));

    return parser.apply(strValue, operation);
  }

  private Constant<?> createConstant(Criterion criteria, Class<?> valueType) {
    final Object constantValue;
    // Many-valued operations parse every value into a list; the others use only the first value,
    // and an empty value list makes get(0) throw IndexOutOfBoundsException.
    if (criteria.getOperation().isManyValues()) {
      constantValue = criteria.getValues().stream().map(s -> parseValue(s, valueType, criteria.getOperation())).toList();
    } else {
      constantValue = parseValue(criteria.getValues().get(0), valueType, criteria.getOperation());
    }
    return ConstantImpl.create(constantValue);
  }

  private DslDynamicToken<?> getToken(EntityPathBase<?> entityPathBase, String fieldName) throws SearchException {
    Map<String, DslDynamicToken<?>> classTokens = getClassTokens(entityPathBase.getType());
    DslDynamicToken<?> fieldToken = classTokens.get(fieldName);
    // Names that fail to resolve are never cached, so they are parsed again on every call before
    // throwing.
    if (fieldToken == null) {
      fieldToken = parseFieldName(entityPathBase, fieldName);
      if (fieldToken.type() != null && fieldToken.fieldPath() != null) {
        // putIfAbsent keeps whichever token was stored first when two threads resolve the same
        // name at once.
        classTokens.putIfAbsent(fieldName, fieldToken);
      }
    }
    if (fieldToken.type() != null && fieldToken.fieldPath() != null) {
      return fieldToken;
    }

    throw new SearchException(String.format("Can't find or parse fieldName: %s", fieldName));
  }

  private Map<String, DslDynamicToken<?>> getClassTokens(Class<?> beanClass) {
    // The inner map is created on first use for each entity class and is concurrent, as getToken
    // writes to it.
    return fieldTokens.computeIfAbsent(beanClass, cls -> new ConcurrentHashMap<>());
  }

  public DslCondition(ObjectMapper objectMapper, List<ConditionValueParser<?>> valueParsers,
                      List<TypifiedPredicateBuilder<?>> operationReplacers) {
    this.objectMapper = objectMapper;
    this.valueParsers = valueParsers;
    this.operationReplacers = operationReplacers;
  }
}
