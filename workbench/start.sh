#!/usr/bin/env bash
# Builds what is missing and starts the Eclipse 2024-03 IDE workbench with the plug-in
# com.renvolor.framework.eclipse and the z/OS Explorer stand-in bundle.
#   bash workbench/start.sh           on the user's display; the workspace (and the plug-in's saved state)
#                                     stays in $RENVOLOR_WORKSPACE, by default ~/.renvolor-framework/workspace
#   bash workbench/start.sh --example with the example product plug-in examples/list-example as well
#   bash workbench/start.sh --check   the start check under Xvfb with a fresh workspace: passes when the plug-in
#                                     is ACTIVE, the Navigation view created, nothing logged as an error and the
#                                     workbench closes with exit code 0
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
check=false
[ "${1:-}" = --check ] && check=true
example=false
[ "${1:-}" = --example ] && example=true

need=()
dpkg -s libgtk-3-0 >/dev/null 2>&1 || dpkg -s libgtk-3-0t64 >/dev/null 2>&1 || need+=(libgtk-3-0)
dpkg -s fonts-dejavu-core >/dev/null 2>&1 || need+=(fonts-dejavu-core)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
command -v xdg-mime >/dev/null 2>&1 || need+=(xdg-utils)
if $check; then
	command -v xvfb-run >/dev/null 2>&1 || need+=(xvfb)
	command -v xauth >/dev/null 2>&1 || need+=(xauth)
fi
if [ ${#need[@]} -gt 0 ]; then
	if [ "$(id -u)" != 0 ]; then
		echo "missing packages: sudo apt-get install ${need[*]}" >&2
		exit 1
	fi
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi

mvn -B -q install -Dmaven.test.skip=true
mvn -B -q -f workbench/pom.xml package
plugins=$root/workbench/target/plugins
jars=("$plugins"/*.jar)
$example && jars+=("$root"/examples/list-example/target/list-example-*.jar)
if $check; then
	mvn -B -q -f 002_eclipse/src/test/workbench-check/pom.xml clean package
	jars+=("$root"/002_eclipse/src/test/workbench-check/target/framework-workbench-check-*.jar)
	run=$root/workbench/target/check
	rm -rf "$run"
	workspace=$run/workspace
else
	run=$root/workbench/target/run
	workspace=${RENVOLOR_WORKSPACE:-$HOME/.renvolor-framework/workspace}
fi

# config.ini: every bundle of the folder by reference, the framework and the launcher aside
mkdir -p "$run/configuration" "$workspace"
bundles=()
for jar in "${jars[@]}"; do
	name=$(unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' |
		awk '/^ /{line=line substr($0,2); next} {print line; line=$0} END{print line}' |
		sed -n 's/^Bundle-SymbolicName: *\([^; ]*\).*/\1/p')
	case "$name" in
	'' | org.eclipse.osgi | org.eclipse.equinox.launcher) ;;
	org.apache.felix.scr | org.eclipse.equinox.common | org.eclipse.equinox.event) bundles+=("reference:file:$jar@2:start") ;;
	org.eclipse.core.runtime) bundles+=("reference:file:$jar@4:start") ;;
	com.renvolor.framework.check) bundles+=("reference:file:$jar@start") ;;
	*) bundles+=("reference:file:$jar") ;;
	esac
done
{
	echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
	echo "osgi.bundles.defaultStartLevel=4"
	echo "osgi.framework=file:$(ls "$plugins"/org.eclipse.osgi-*.jar)"
	echo "eclipse.ignoreApp=false"
	echo "osgi.configuration.cascaded=false"
} >"$run/configuration/config.ini"

launch=(-jar "$(ls "$plugins"/org.eclipse.equinox.launcher-*.jar)" -configuration "file:$run/configuration/"
	-data "$workspace" -application org.eclipse.ui.ide.workbench -consoleLog -clean)
export NO_AT_BRIDGE=1

if ! $check; then
	if [ -z "${DISPLAY:-}${WAYLAND_DISPLAY:-}" ]; then
		echo "no display: set DISPLAY, or run the start check: bash workbench/start.sh --check" >&2
		exit 1
	fi
	exec java "${launch[@]}"
fi

result=$run/result.txt
rc=0
xvfb-run -a -s "-screen 0 1280x1024x24" timeout 180 java -Drenvolor.check.result="$result" "${launch[@]}" || rc=$?
log=$workspace/.metadata/.log
failed=false
[ "$rc" = 0 ] || { echo "start check: the workbench exited with $rc"; failed=true; }
[ -f "$result" ] && head -1 "$result" | grep -q '^OK' || { echo "start check: $(head -1 "$result" 2>/dev/null || echo 'no result')"; failed=true; }
if [ -f "$log" ] && grep -qE '^!ENTRY [^ ]+ 4 |com\.renvolor' "$log"; then
	echo "start check: errors in $log:"
	cat "$log"
	failed=true
fi
if [ -f "$result" ] && grep -q 'Exception' "$result"; then
	echo "start check: an exception in the console:"
	failed=true
fi
[ -f "$result" ] && cat "$result"
if $failed; then
	exit 1
fi
echo "start check passed"
