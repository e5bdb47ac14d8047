#!/bin/sh
# Starts BatchEdit with the shipped templates. SPLEBASE defaults to the stand-in installation
# under stubs/; the configuration directory and its cm directory live under it.
here=$(cd "$(dirname "$0")" && pwd)
SPLEBASE=${SPLEBASE:-$here/stubs/splebase}
export SPLEBASE
mkdir -p "$SPLEBASE/config/cm"
exec java $BEDIT_OPTS \
    -Douaf.batchedit.template.dir="$here/templates" \
    -Douaf.batchedit.config.dir="$SPLEBASE/config" \
    -Douaf.batchedit.config.cm.dir="$SPLEBASE/config/cm" \
    -jar "$here/target/batchEdit.jar" "$@"
